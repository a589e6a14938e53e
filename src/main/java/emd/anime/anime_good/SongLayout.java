/*
 * Builds one list row for a song from a server record, showing its poster, title, length and
 * artist, plus a mark when the mp3 is already saved. Taps on the row start playback or a download.
 * Static fields track the one row that is playing: mediaStart stops the previous row's MediaThread
 * before starting its own, then records itself as that row. Downloads go under
 * Static_class.sd_Path only after isInsideFolder confirms the target stays inside that folder.
 */
package emd.anime.anime_good;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 노래 한 곡을 표시하는 리스트 항목 뷰.
 */
public class SongLayout extends LinearLayout {

	MainActivity mainclass;
	Context mContext;
	String songpost;
	String songname;
	String songLength;
	String songURL;
	String song_id;
	String artist;
	/**
	 * Shared by all rows: whether some row is playing, which row that is, and its list position
	 * when song list saving is on, otherwise 999999.
	 */
	static boolean Media_bool = false;
	static SongLayout my_songlayout = null;
	static int media_index = 999999;
	/**
	 * Self reference set at the end of the record constructor; mediaStart stores it in
	 * my_songlayout.
	 */
	SongLayout songlayout;

	MediaThread mediaThread = null;
	ImageView playbutton;
	TextView SongLengthView;
	TextView songNameView;
	TextView artistView;
	ArrayList<SongLayout> arrSongLayout;
	Bitmap bm;
	ImageView songDownloads;
	ImageView songpostView;
	int position;
	boolean play_bool = false;

	public SongLayout(MainActivity mainclass, Context mContext, int adapter, int songlengthchk2_false, AttributeSet attrs) {
		super(mContext, attrs);
		this.mContext = mContext;
		this.mainclass = mainclass;
		init();
	}

	public SongLayout(MainActivity mainclass, Context mContext, int adapter, int songlengthchk2_false, String Song_db, ArrayList<SongLayout> arrSongLayout, int position) {
		super(mContext);
		this.mContext = mContext;
		this.mainclass = mainclass;
		try {
			songname = Song_db.split(",,,,,")[0];
			songpost = "http://" + Song_db.split(",,,,,")[1];
			songLength = Song_db.split(",,,,,")[2];
			songURL = "http://" + Song_db.split(",,,,,")[3];
			song_id = Song_db.split(",,,,,")[4];
			artist = Song_db.split(",,,,,")[5];
			this.position = position;
			this.arrSongLayout = arrSongLayout;
			init();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		songlayout = this;
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.songlayout, this, true);

		songpostView = findViewById(R.id.songpost);
		songNameView = findViewById(R.id.songNameView);
		SongLengthView = findViewById(R.id.SongLengthView);

		songDownloads = findViewById(R.id.songDownloads);
		playbutton = findViewById(R.id.playbutton);

		artistView = findViewById(R.id.artistView);
		mainclass.setAnipost(songpostView, songpost);
		String str = "";
		// Names over 20 characters are cut to 18 plus an ellipsis, so a 25-character title shows
		// as 19 characters; artists over 28 keep 26.
		if (songname.length() > 20) {
			str = songname.substring(0, 18);
			str = str + "…";
		} else {
			str = songname;
		}
		songNameView.setText(str);// 제목
		SongLengthView.setText(songLength);// 노래 길이

		if (artist.length() > 28) {
			str = artist.substring(0, 26);
			str = str + "…";
		} else {
			str = artist;
		}
		artistView.setText(str);

		// A saved file is named name(id).mp3 in sd_Path, the same name the download button writes.
		String sd_path = Static_class.sd_Path + "/" + songname + "(" + song_id + ").mp3";// 노래 주소 지정
		File fs = new File(sd_path);
		if (fs.exists()) {
			songDownloads.setImageResource(R.drawable.success);
		}

		playbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mediaStart();
			}

		});

		songpostView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playbutton.setVisibility(VISIBLE);
				mediaStart();
			}
		});

		songDownloads.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainclass.cpc_Print();
				if (Static_class.sd_Path != null) {
					String sd_path = Static_class.sd_Path + "/" + songname + "(" + song_id + ").mp3";// 노래 주소 지정
					File fs = new File(sd_path);
					// The file name comes from the server record, so a name holding path parts
					// could resolve outside sd_Path; such targets are refused.
					if (isInsideFolder(Static_class.sd_Path, fs)) {
						FileDownload p = new FileDownload(songURL, sd_path, songname + "(" + song_id + ").mp3", mainclass);
						p.start();
						// The mark is shown as soon as the download thread starts, before it
						// finishes.
						songDownloads.setImageResource(R.drawable.success);
					} else {
						Toast.makeText(mContext, "Path Error", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, "Path Error", Toast.LENGTH_LONG).show();
				}
			}

		});

	}

	private static boolean isInsideFolder(String base, File file) {
		try {
			String basePath = new File(base + "/").getCanonicalPath();
			// The trailing separator keeps a sibling folder such as base2 from matching base; any
			// IOException counts as outside.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Toggles this row. When idle, it stops any other playing row, swaps the play buttons and
	 * starts a new MediaThread. When playing, it stops its thread and clears the static flags.
	 */
	public void mediaStart() {
		if (!play_bool) {// play_bool이 재생되지 않고 있으면

			if (Media_bool) {// 하나의 음악만 재생되게 하기위한 조건문
				my_songlayout.play_bool = false;
				Media_bool = false;
				if (my_songlayout.mediaThread.play_true) {
					my_songlayout.mediaThread.mediastop();
				}
				my_songlayout.mediaThread.play_stop = true;
			}

			if (my_songlayout != null) {
				my_songlayout.playbutton.setVisibility(INVISIBLE);
			}
			playbutton.setVisibility(VISIBLE);
			playbutton.setImageResource(R.drawable.video_stop);
			mediaThread = new MediaThread(mContext, songURL, arrSongLayout, position);// play 버튼 제어를 위해서 미디어 재생 쓰레드
			mediaThread.start();

			if (Static_class.savasonglist) {
				media_index = position;
			} else {
				media_index = 999999;
			}

			play_bool = true;
			Media_bool = true;
			// Updated last so the checks above still refer to the row that was playing before.
			my_songlayout = songlayout;
		} else {// 위의 모든과정과는 반대로 재생 되는 음악을 정지하기 위한 부분
			playbutton.setImageResource(R.drawable.video_play);
			play_bool = false;
			Media_bool = false;
			mainclass.songValueSet.sendMessage(Message.obtain(mainclass.songValueSet, 9));
			mediaThread.play_stop = true;
			MediaThread.media_start = false;
			if (mediaThread.play_true) {
				mediaThread.mediastop();
			}
		}
	}
}
