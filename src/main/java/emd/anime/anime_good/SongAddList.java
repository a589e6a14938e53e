/*
 * Keeps the saved song list as one slash-separated string of ids, mirrored in the songid array and
 * arrSongList, and turns each id into a SongLayout row of the shared SongList adapter. Read loads
 * the string from SongList.txt, Add and Sub change it, and Sava writes it back. run then fetches
 * the record for each new id over HTTP and appends the row. Sub sets add_sub_mod so that the next
 * run only saves and does not fetch.
 */
package emd.anime.anime_good;

import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

public class SongAddList extends Thread {

	private HttpClient hc;
	private HttpPost hp;
	private HttpResponse hr = null;
	private static SongList songlist = null;
	private static SongList Rsonglist = null;
	static ArrayList<String> arrSongList;
	static String[] songid;
	/**
	 * The format is "[start]/" followed by each id and a slash, e.g. "[start]/7/12/". split("/")
	 * gives ["[start]","7","12"], so ids start at index 1.
	 */
	static String songid_list = "[start]/";
	static int songid_num = 0;
	static boolean start_ = false;// true 이면 songid_list 전체를 불러온다.
	static int add_sub_mod = 0;
	static int position;

	/**
	 * All fields are static, so each construction replaces the adapter and start flag seen by
	 * every instance. A null list keeps the previous adapter and its arrSongList.
	 */
	public SongAddList(SongList songlist, boolean Start) {
		if (songlist != null) {// 이게 맵핑되는 구간.
			this.songlist = songlist;
			arrSongList = new ArrayList<String>();
		}
		this.start_ = Start;
	}

	/**
	 * Deletes any old file and writes the whole id string as one serialized object; exceptions are
	 * caught with no further action.
	 */
	static void Sava() {
		String sava_path = Static_class.sd_Path + "/SongList.txt";// 경로 다지했고
		File file = new File(sava_path);// 파일 가져오고
		if (file.exists()) {// 파일존재 여부
			file.delete();// 있으면 파일 삭제후 새로생설
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(songid_list);
			oos.close();

		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Example: with ids a,b,c, Sub(1) removes b, drops songid_num to 2 and rebuilds the string as
	 * "[start]/a/c/". A playing row is toggled off through mediaStart before its view is removed.
	 */
	static void Sub(int pos) {
		position = pos;
		arrSongList.remove(position);
		if (songlist.arrSongLayout.get(position).play_bool) {
			songlist.arrSongLayout.get(position).mediaStart();
		}
		songlist.arrSongLayout.remove(position);// 해당 pos 지우기
		songid_num--;
		songlist.song_num--;
		songlist.getCount_Value--;

		songid_list = "[start]/";
		for (int i = 0; i < songid_num; i++) {
			songid_list = songid_list + arrSongList.get(i) + "/";
		}

		// Rows after the removed one move up by one index, so their stored positions and those of
		// their media threads are lowered to match.
		int loop_num = songlist.arrSongLayout.size() - position; // size - position 갯수
		for (int i = 0; i < loop_num; i++) {
			songlist.arrSongLayout.get(position + i).position -= 1;
			if (songlist.arrSongLayout.get(position + i).mediaThread != null) {
				songlist.arrSongLayout.get(position + i).mediaThread.position -= 1;
			}
		}
		songid = songid_list.split("/");
		add_sub_mod = 1;
	}

	/**
	 * Appending "9" to "[start]/7/" gives songid ["[start]","7","9"] and songid_num 2; the row
	 * itself is fetched by a later run started with start false.
	 */
	static void Add(String id) {
		songid_list = songid_list + id + "/";
		songid = songid_list.split("/");
		songid_num++;
	}

	static void Read() {
		String sava_path = Static_class.sd_Path + "/SongList.txt";// 경로 다지했고
		File file = new File(sava_path);// 파일 가져오고
		if (file.exists()) {// 파일존재 여부
			try {
				FileInputStream fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				songid_list = (String) ois.readObject();
				ois.close();
				songid = songid_list.split("/");
				// One less than the split length because index 0 is the "[start]" marker.
				songid_num = songid.length - 1;
			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			} catch (ClassNotFoundException e) {

			}
		}

	}

	public void run() {
		if (add_sub_mod != 1) {
			final int arr_num = songlist.arrSongLayout.size(); // arr_num은 songlist.arrSongLayout의 크기
			songlist.song_num = songid_num;// song_num을 현재 파일리스트 개수와 맞춘다.
			final int forvalue;
			// On first start every saved id is fetched; otherwise only one, the id most recently
			// added.
			if (start_) // start_는 어댑터가 처음 실행 됐을때 true 이니 처음 시작이라는 것을 알려준다.
				forvalue = songid_num;
			else
				forvalue = 1;

			songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 4));// 프로그래스 바가 표시 되게 만들고
			hc = new DefaultHttpClient();
			for (int i = 0; i < forvalue; i++) {
				hp = new HttpPost("http://songs.example/Song_db_print.php");
				String[] post = { "id" };
				// The index skips the marker and the rows already built: with 3 rows and songid of
				// length 5, the single fetch reads songid[4].
				String[] post_Value = { songid[arr_num + 1 + i] };
				arrSongList.add(songid[arr_num + 1 + i]);

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();

				for (int i_ = 0; i_ < post_Value.length; i_++) {
					parameters.add(new BasicNameValuePair(post[i_], post_Value[i_]));
				}
				try {
					hp.setEntity(new UrlEncodedFormEntity(parameters));
					hr = hc.execute(hp);

					if (hr != null) {
						String retvalue = EntityUtils.toString(hr.getEntity());
						if (songlist.arrSongLayout.size() != songlist.song_num) {// 만약 값이 들고왔는대 listview의 리스트의 개수와 다르면 추가한다.
							songlist.arrSongLayout
									.add(new SongLayout(songlist.mainclass, songlist.mContext, 0, 1, retvalue, songlist.arrSongLayout, arr_num + i));
						}
					} else {

						songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 5));// 프로그래스바 표시 작업이 끝남을 알려주고 progress바 없애
						songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 14));// 인터넷 연결 끊어짐
						return;
					}

				} catch (Exception e) {

					songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 5));// 프로그래스바 표시 작업이 끝남을 알려주고 progress바 없애
					songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 14));// 인터넷 연결 끊어짐
					return;
				}
			}

			songlist.getCount_Value = songid_num;
			songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 16));// 스크롤 포지션 리스트에 맞게 있도록 해주고
			songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 5));// 프로그래스바 표시 작업이 끝남을 알려주고
		} else { // 값을 삭제만 했을경우 리스트 추가 발생하지 않게하기위한 장치
			add_sub_mod = 0;
		}
		// Reached after a fetch or a removal, but not when a network failure returned early.
		Sava();
	}
}
