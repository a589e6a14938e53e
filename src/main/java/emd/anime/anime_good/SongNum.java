/*
 * Runs in the background to ask a song server for a count, build a SongList from it, and report
 * progress to MainActivity through its songValueSet handler as integer message codes. The retrieve
 * flag picks one of two requests. One is a search request that posts the search text and an artist
 * flag, and stores its list in Static_class.Retrievelist. The other is a plain count request that
 * stores its list in Static_class.songlist. Each path that ends normally sends 5, then 14 on
 * failure, or 15 on success after the branch's own code 1 or 8.
 */
package emd.anime.anime_good;

import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SongNum extends Thread {
	private MainActivity main_class;
	private String RetrieveText;
	private boolean artistSearch=false;
	private HttpResponse hr = null;
	private HttpClient hc;
	private HttpPost hp;
	private boolean retrieve;

	/**
	 * Only stores the arguments; no request is made until start() runs run() on the new thread.
	 */
	public SongNum(MainActivity main_class, boolean retrieve, String RetrieveText, boolean artistSearch) {
		this.main_class = main_class;
		this.retrieve = retrieve;
		this.RetrieveText = RetrieveText;
		this.artistSearch = artistSearch;
	}

	@Override
	public void run() {
		// Each run builds its own DefaultHttpClient rather than sharing one between threads.
		hc = new DefaultHttpClient();
		// Code 4 is sent before any network work, in both modes.
		main_class.songValueSet.sendMessage(Message.obtain(
				main_class.songValueSet, 4));

		if (retrieve) {
			hp = new HttpPost(
					"http://songs.example/Song_Retrieve_num.php");

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			String on_off;
			// The artist flag is sent as text: false becomes "0" and true becomes "1".
			if(artistSearch==false)
				on_off="0";
			else
				on_off="1";		
			
			String[] post = { "Retrieve","Reonoff" };
			String[] post_Value = { RetrieveText,on_off };
			// The two arrays are paired by index, so RetrieveText "abc" with artistSearch true
			// posts Retrieve=abc&Reonoff=1.
			for (int i = 0; i < post_Value.length; i++) {
				parameters
						.add(new BasicNameValuePair(post[i], post_Value[i]));
			}
			try {
				hp.setEntity(new UrlEncodedFormEntity(parameters));
				hr = hc.execute(hp);
				if(hr!=null)
				{
				String return_value = EntityUtils.toString(hr.getEntity());
				// The response body must be a bare integer; any other text is handled as a connection
				// error.
				Static_class.Retrievelist = new SongList(main_class,
						MainActivity.mcontext,
						Integer.parseInt(return_value), 1, RetrieveText,artistSearch);
				main_class.songValueSet.sendMessage(Message.obtain(
						main_class.songValueSet, 1));
				}
				else
				{
					// A null response is reported the same way as an exception: 5 then 14, and the
					// method returns before the closing 5 and 15.
					main_class.songValueSet.sendMessage(Message.obtain(
							main_class.songValueSet, 5));
					main_class.songValueSet.sendMessage(Message.obtain(
							main_class.songValueSet, 14));
					return;
				}
			} catch (IOException | NumberFormatException e) {
				main_class.songValueSet.sendMessage(Message.obtain(
						main_class.songValueSet, 5));
				main_class.songValueSet.sendMessage(Message.obtain(
						main_class.songValueSet, 14));
				return;
			}
		}
		else
		{
			hp = new HttpPost(
					"http://songs.example/Songnum.php");

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			String[] post = { "" };
			String[] post_Value = {""};
			for (int i = 0; i < post_Value.length; i++) {
				parameters
						.add(new BasicNameValuePair(post[i], post_Value[i]));
			}
			try {
				hp.setEntity(new UrlEncodedFormEntity(parameters));
				hr = hc.execute(hp);
				if(hr!=null)
				{
				String return_value = EntityUtils.toString(hr.getEntity());
				// While MainActivity.main_create is true, the existing songlist is left as it is,
				// yet code 8 and the closing codes are still sent.
				if(!MainActivity.main_create)
				Static_class.songlist = new SongList(main_class, main_class,
						Integer.parseInt(return_value), 0, "",artistSearch);
				main_class.songValueSet.sendMessage(Message.obtain(
						main_class.songValueSet, 8));
				}
				else
				{
					main_class.songValueSet.sendMessage(Message.obtain(
							main_class.songValueSet, 5));
					main_class.songValueSet.sendMessage(Message.obtain(
							main_class.songValueSet, 14));
					return;
				}
			} catch (IOException | NumberFormatException e) {
				main_class.songValueSet.sendMessage(Message.obtain(
						main_class.songValueSet, 5));
				main_class.songValueSet.sendMessage(Message.obtain(
						main_class.songValueSet, 14));
				return;
			}
		}
		// Reached only when either branch succeeded.
		main_class.songValueSet.sendMessage(Message.obtain(
				main_class.songValueSet, 5));
		main_class.songValueSet.sendMessage(Message.obtain(
				main_class.songValueSet,15));
	}

}
