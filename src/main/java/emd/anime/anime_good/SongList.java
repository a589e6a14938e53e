package emd.anime.anime_good;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter whose rows are prebuilt SongLayout views. getCount returns getCount_Value, not
 * arrSongLayout.size(), so rows appear only after a loader thread updates it.
 */
public class SongList extends BaseAdapter {
	/** The main activity. */
	MainActivity mainclass;
	/** Context */
	Context mContext;
	/** 총 노래 개수 */
	int song_num = 0;
	/** 현재 어레이 리스트에 쌓인 개수. */
	int getCount_Value = 0;
	int Retrieveon = 0;

	String RetrieveStr;
	ArrayList<Bitmap> arrBitmap;
	/** 리스트를 어레이 리스트로들고오는 song_db 데이터를 저장하기 위한 어레이 리스트. */
	ArrayList<SongLayout> arrSongLayout;
	boolean artistSearch;
	
	SongAddList songaddlist;//노래 추가 리스트
	SongListAdd songlistadd;//노래 재추가 리스트

	public SongList(MainActivity mainclass, Context c, int num, int Retrieveon, String RetrieveStr, boolean artistSearch) {// 생성자
																	// 어댑터
																	// 클래스에
																	// 들어오는
																	// 값들
		this.song_num = num;
		this.Retrieveon = Retrieveon;
		mContext = c;
		this.mainclass = mainclass;
		this.RetrieveStr = RetrieveStr;
		this.artistSearch = artistSearch;
		getCount_Value = 0;

		arrBitmap = new ArrayList<Bitmap>();

		// "song list" (any case) shows the saved ids through SongAddList; any other string is
		// loaded page by page through SongListAdd.
		if (RetrieveStr.equalsIgnoreCase("song list")) {
			arrSongLayout = new ArrayList<SongLayout>();
			songaddlist = new SongAddList(this, true); songaddlist.start();
		} else {// 아님 이곳
			arrSongLayout = new ArrayList<SongLayout>();
			songlistadd = new SongListAdd(this, true, artistSearch); songlistadd.start();
		}
	}

	@Override
	// 생성되는 개수를 겟 하기
	public int getCount() {
		return getCount_Value;
	}

	@Override
	// 위치 가져오게
	public Object getItem(int position) {
		// The position itself serves as the item.
		return position;
	}

	@Override
	// 아이디 가져오게
	public long getItemId(int position) {
		return 0;
	}

	// 어레이 리스트에 저장된. 레이아웃
	public View getView(int position, View convertView, ViewGroup parent) {
	if(!RetrieveStr.equalsIgnoreCase("song list"))
	{
		// Loads the next page when the last counted row is drawn, songs remain and no load is
		// running. exe_true is set before start(), so getView calls made before the thread runs
		// cannot start a second load.
		if (arrSongLayout.size() != 0 && getCount_Value - 1 == position && arrSongLayout.size() != song_num && !songlistadd.exe_true){// 리스트뷰 스크롤이 끝에 닿으면 10개의 다른 정보를 가져 온다.게 하는 구간
			songlistadd = new SongListAdd(this, false, artistSearch);songlistadd.exe_true = true;songlistadd.start();mainclass.cpc_Print();// 쓰레드가 돌기 전에 다시 불려도 한번만 가져오게
		}
	}	
		// convertView is ignored; every row is its stored SongLayout.
		return arrSongLayout.get(position);
	}
}
