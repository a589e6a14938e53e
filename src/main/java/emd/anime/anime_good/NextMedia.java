package emd.anime.anime_good;

import android.os.Message;

public class NextMedia extends Thread{
	static SongLayout songlayout;
	static boolean mediastart = false;//음악 실행시 켜졌는지 안켜졌는지 판별용
	
	public NextMedia(SongLayout songlayout) {
		this.songlayout = songlayout;
	}
	
	/**
	 * Clears mediastart, waits one second, then asks the handler for the next song (message 17)
	 * unless something set mediastart meanwhile.
	 */
	public void run(){
		//이곳에서 1초동안 가만히 있는다. 음악이 정상적으로 실행되면 밑에 있는 코드를 무시한다.
		mediastart = false;
		try {
			sleep(1000);
		} catch (InterruptedException e) {

		}
		if(!mediastart){//만약 음악이 종료 되었거나 실행중에프로그래밍의 문제등으로 인하여 실행이 안되었을시에는 다음곡을 재생한다.
			songlayout.mainclass.songValueSet.sendMessage(Message.obtain(songlayout.mainclass.songValueSet, 17));
		}
	}

}
