/*
 * Loads up to ten song rows into a SongList on a background thread: search results when Retrieveon
 * is nonzero, otherwise the full list by id. Each row needs its own POST, and the response record
 * becomes a SongLayout appended to arrSongLayout. getCount_Value, the count the adapter shows, is
 * raised only after every request in the batch succeeds. exe_true marks a batch in progress so
 * SongList does not start a second one, and any failed request ends the batch early.
 */
package emd.anime.anime_good;

import android.os.Message;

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

public class SongListAdd extends Thread{
	private HttpClient hc;
	private HttpPost hp;
	private HttpResponse hr=null;
	private SongList songlist;
	private boolean start_true;
	
	boolean exe_true = false;
	/**
	 * The list index given to the first row this batch creates: 0 on first start, otherwise the
	 * count already shown.
	 */
	private int arr_size;
	
	boolean artistSearch = false;
	
	public SongListAdd(SongList songlist, boolean start_true, boolean artistSearch) {
		this.songlist = songlist;
		this.start_true = start_true;
		this.artistSearch = artistSearch;
	}

	public void run(){
		if(Static_class.connection_error==false ){
		
			// Nothing is done once every song has a row.
			if(songlist.song_num != songlist.arrSongLayout.size()){
				exe_true = true;
				
				final int forvalue;
				// The batch size is the lesser of 10 and the songs left: with song_num 25 and 20
				// shown, a later batch fetches 5.
				if(start_true){//start_true는 어댑터가 처음 실행 됐을때 true 이니 처음 시작이라는 것을 알려준다.
					arr_size = 0;
					if(songlist.song_num>10){
						forvalue = 10;
					}else{
						forvalue = songlist.song_num;
					}
				}else{
					arr_size = songlist.getCount_Value;
					if(songlist.song_num>=songlist.getCount_Value + 10){
						forvalue = 10;
					}else{
						forvalue = songlist.song_num-songlist.getCount_Value;
					}
				}
				
				songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 4));//프로그래스 바가 표시 되게 만들고
						hc = new DefaultHttpClient();
				if(songlist.Retrieveon!=0){//검색 결과 가져오기.
					// The same HttpPost is reused, getting a fresh form entity on each request.
					hp = new HttpPost("http://songs.example/Song_Retrieve.php");
					for(int i=0;i<forvalue;i++ ){
						String[] post = {"startnum", "printnum", "Retrieve", "Reonoff"};
						
						String on_off;
						if(!artistSearch){// 곡 이름으로 검색
							on_off = "0";
						}else{// 아티스트 이름으로 검색
							on_off = "1";
						}
						// Each request asks for one record (printnum 1) at a zero-based startnum
						// counting down from the newest: song_num 25 and arr_size 10 give 14, 13
						// and so on. Reonoff is 1 for artist search and 0 for title.
						String[] post_Value = {String.valueOf(songlist.song_num - 1 - arr_size  - i), String.valueOf(1), songlist.RetrieveStr, on_off};

						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
								
							for(int i_ = 0; i_ < post_Value.length;i_++){
								parameters.add(new BasicNameValuePair(post[i_], post_Value[i_]));
							}
							try{
								hp.setEntity(new UrlEncodedFormEntity(parameters));
								hr = hc.execute(hp);
								
								if(hr !=null){
									String retvalue = EntityUtils.toString(hr.getEntity());
									// The size check stops a batch from adding rows past song_num.
									if(songlist.arrSongLayout.size()!=songlist.song_num){//만약 값이 들고왔는대 listview의 리스트의 개수와 다르면 추가한다.
										songlist.arrSongLayout.add(new SongLayout(songlist.mainclass, songlist.mContext, 0, 1 ,retvalue, songlist.arrSongLayout, arr_size+i));
									}
								}else{
									// Clearing the flag lets a later scroll retry; getCount_Value
									// is left as it was.
									exe_true = false;
									songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 5));//프로그래스바 표시 작업이 끝났을 알려주고 
									songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 14));//인터넷 연결 끊어짐
									return;
								}
							}catch(Exception e){
								exe_true = false;
								songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 5));//프로그래스바 표시 작업이 끝났을 알려주고 
								songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 14));//인터넷 연결 끊어짐
								return;
							}
					}
				}else{
					
										
					hp = new HttpPost("http://songs.example/Song_db_print.php");
					for(int i=0;i<forvalue;i++ ){
						String[] post = {"id"};
						// Ids are one-based and also count down: song_num 25 and arr_size 10
						// request ids 15 to 6.
						String[] post_Value = {String.valueOf(songlist.song_num - arr_size  - i)};
					
					
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
							for(int i_ = 0; i_ < post_Value.length;i_++){
								parameters.add(new BasicNameValuePair(post[i_], post_Value[i_]));
							}
							try{
							hp.setEntity(new UrlEncodedFormEntity(parameters));
							hr = hc.execute(hp);
							
								if(hr !=null){
									String retvalue = EntityUtils.toString(hr.getEntity());
									if(songlist.arrSongLayout.size()!=songlist.song_num){//만약 값이 들고왔는대 listview의 리스트의 개수와 다르면 추가한다.
										songlist.arrSongLayout.add(new SongLayout(songlist.mainclass, songlist.mContext, 0, 1 ,retvalue, songlist.arrSongLayout,arr_size+i));
									}
								}else{
									exe_true = false;
									songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 5));//프로그래스바 표시 작업이 끝났을 알려주고 
									songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 14));//인터넷 연결 끊어짐
									return;
								}
							}catch(Exception e){
								exe_true = false;
							songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 5));//프로그래스바 표시 작업이 끝났을 알려주고 
							songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 14));//인터넷 연결 끊어짐
							return;
							}
					}	
				}
				
				// Mirrors the batch size so the shown count grows by the rows just fetched, e.g.
				// from 20 to 25 when 25 songs exist.
				if(start_true){
					arr_size = 0;
					if(songlist.song_num>10){
						songlist.getCount_Value = 10;
					}else{
						songlist.getCount_Value = songlist.song_num;
					}
				}else{
					
					if(songlist.song_num>=songlist.getCount_Value + 10){
						songlist.getCount_Value = songlist.getCount_Value + 10;//10개를 더 가져왔으니 이만큼 화면에 표시 되어 있다고 판단해서 넣어준다.
					}else{
						songlist.getCount_Value = songlist.song_num;
					}
				}
				// Cleared before the closing messages so the next batch may be started.
				exe_true = false;
				if(songlist.Retrieveon!=0){
					songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 6));
				}else{
					songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 7));
				}
				songlist.mainclass.songValueSet.sendMessage(Message.obtain(songlist.mainclass.songValueSet, 5));//프로그래스바 표시 작업이 끝났을 알려주고 
			}
		}

	}
}
