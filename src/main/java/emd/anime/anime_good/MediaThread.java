/*
 * Plays one song of a list with MediaPlayer, then starts NextMedia for the following song,
 * wrapping to the first song after the last. run plays a local mp3 under sd_Path when one exists
 * and streams from the URL otherwise. Preparation is asynchronous: onPrepared starts playback
 * unless play_stop is set, then publishes the song to My_Call and, through code 10, to
 * MainActivity's notification.
 */
package emd.anime.anime_good;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MediaThread extends Thread{
	ArrayList<SongLayout> arrSongLayout;
	String url,file_path;
	Context mContext;
	MediaPlayer mediaPlayer;
	/**
	 * play_true is set when preparation ends and cleared on completion or on an open error;
	 * play_stop, if true when preparation ends, keeps the song from starting.
	 */
	boolean play_true=false,play_stop=false;
	int position;
	static String playing_song=null,playing_artist=null;
	static boolean media_start=false;
	public MediaThread(Context context,String url,ArrayList<SongLayout> arrSongLayout,int position){
		this.url = url;
		mContext = context;
		this.arrSongLayout = arrSongLayout;
		this.position = position;
		// For songname Opening and song_id 12, the path is sd_Path/Opening(12).mp3, which is the
		// file the check in run looks for.
		file_path = Static_class.sd_Path + "/" + arrSongLayout.get(position).songname + "(" + arrSongLayout.get(position).song_id+").mp3";
	}
	public void mediastop(){
		mediaPlayer.stop();
	}
	public void run(){
		NextMedia.mediastart = true;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			File file = new File(file_path);
			if (!file.exists()){
				mediaPlayer.setDataSource(mContext,Uri.parse(url));
			}
			else{
				mediaPlayer.setDataSource(file_path);
			}
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					play_true = true;
					if(play_stop==false){
						mp.start();
						mp.pause();
						mp.start();
						My_Call.media = mp;
						media_start = true;
						playing_song = arrSongLayout.get(position).songname;
						playing_artist = arrSongLayout.get(position).artist;
						arrSongLayout.get(position).mainclass.songValueSet.sendMessage(Message.obtain(arrSongLayout.get(position).mainclass.songValueSet, 10));
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					play_true = false;
					media_start = false;
					mp.release();
					// For a list of 5 at position 4, the test 4 >= 5 fails, so index 0 plays next;
					// otherwise position + 1 plays.
					if(((arrSongLayout.size()-1)>=position+1)){
						NextMedia nextmedia = new NextMedia(arrSongLayout.get(position + 1));
						nextmedia.start();
					}
					else{
						NextMedia nextmedia = new NextMedia(arrSongLayout.get(0));
						nextmedia.start();
					}
				}
			});
			// Preparation starts once the listeners are in place, so its end is never missed.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			play_true = false;
			// A song that can't be opened is released and passed over like one that ended.
			mediaPlayer.release();
			// The modulo gives the same wrap as onCompletion: position 4 in a list of 5 moves on
			// to index 0.
			new NextMedia(arrSongLayout.get((position + 1) % arrSongLayout.size())).start();
		}
	}
}
