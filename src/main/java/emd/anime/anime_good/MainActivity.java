/*
 * Runs the main screen: three song list views (main list, search results, saved list) switched by
 * visibility, an ad banner, an interstitial and a status notification. Worker threads such as
 * FileDownload and MediaThread send numbered messages to songValueSet. Its handler updates
 * adapters, views and notifications, mostly through static fields in Static_class. onCreate sets
 * mcontext, main_class and the notification fields that the handler relies on. The static
 * main_create flag limits the splash activity, the loading notification and the saved-list setup
 * to the first creation in a process.
 */
package emd.anime.anime_good;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends Activity {

    private My_Call phoneListener;
    private TelephonyManager telephony;

    private com.google.android.gms.ads.AdView adView = null;
    private com.google.android.gms.ads.AdRequest adRequest = null;
    private static String ADMOB_CA = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    TextView RetrieveTextView;
    private RelativeLayout layoutBanner;
    private RelativeLayout.LayoutParams params;
    /**
     * These are static references to the most recently created activity, set in onCreate; dialogs
     * and other classes reach the context and the handler through them.
     */
    static MainActivity main_class;
    static Context mcontext; // Context 미리 가져와야함
    /**
     * This stays false until the first code 15 message and is never reset in this class, so later
     * creations of the activity skip the first-run block in onCreate.
     */
    static boolean main_create=false;
    /**
     * The handler is built with the no-argument constructor while the activity is being
     * instantiated, so it is tied to the main thread's looper. Every case below therefore runs on
     * the main thread, even when a worker thread sent the message.
     */
    public Handler songValueSet = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 검색기능
                    Static_class.RetrieveListView.setAdapter(Static_class.Retrievelist);
                    break;
                case 2:
                    Toast.makeText(mcontext, "" + Static_class.value, Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    // RetrieveView is true in both the search view and the saved view (savaView
                    // sets it too), so this refreshes my_SongList while either of those is showing
                    // and my_SongList2 otherwise.
                    if(Static_class.RetrieveView){
                        Static_class.my_SongList.notifyDataSetChanged();
                    }else{
                        Static_class.my_SongList2.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    Static_class.long_Bay.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    Static_class.long_Bay.setVisibility(View.INVISIBLE);
                    break;
                case 6: // Retrieve List View 갱신
                    Static_class.Retrievelist.notifyDataSetChanged();
                    break;
                case 7: // SongList 갱신
                    Static_class.songlist.notifyDataSetChanged();
                    break;
                case 8: // 메인기능
                    Static_class.songListView.setAdapter(Static_class.songlist);
                    break;
                case 9: // 재생 정지 알림
                    // Codes 9, 10, 14 and 15 share the fixed id 3589, so cancelling and then
                    // notifying replaces the single status entry. The ongoing flag, set by all of
                    // these except code 14, keeps that entry from being swiped away.
                    nM.cancel(3589);
                    nC = new Notification(R.drawable.music, "Anime Song (Song Stop)", System.currentTimeMillis());
                    nC.setLatestEventInfo(mcontext, "Anime Song", "Song Stop", contentIntent);
                    nC.flags |= Notification.FLAG_ONGOING_EVENT;
                    nM.notify(3589, nC);
                    break;
                case 10: // 재생 중인 곡 알림
                    nM.cancel(3589);
                    // playing_song and playing_artist are the statics that MediaThread fills just
                    // before it sends code 10.
                    nC = new Notification(R.drawable.music, MediaThread.playing_song, System.currentTimeMillis());
                    nC.setLatestEventInfo(mcontext, MediaThread.playing_song, MediaThread.playing_artist, contentIntent);
                    nC.flags |= Notification.FLAG_ONGOING_EVENT;
                    nM.notify(3589, nC);
                    break;
                case 11: { // 다운로드 시작
                    FileDownload download = (FileDownload) msg.obj;
                    nC = new Notification(R.drawable.download, "Anime Song (DownLoad Start)", System.currentTimeMillis());
                    // Codes 11 to 13 read the FileDownload that the message carries, and use the
                    // download number as the notification id so each download has its own entry.
                    nC.setLatestEventInfo(mcontext, download.File_Name, download.File_Path, contentIntent);
                    nM.notify(download.DownLoad_no, nC);
                    break;
                }
                case 12: // 다운로드 끝
                    // On completion the download's entry is only removed; code 13 instead replaces
                    // it with an error entry under the same id.
                    nM.cancel(((FileDownload) msg.obj).DownLoad_no);
                    break;
                case 13: { // 다운로드 에러
                    FileDownload download = (FileDownload) msg.obj;
                    nM.cancel(download.DownLoad_no);
                    nC = new Notification(R.drawable.downloaderror, "Anime Song (DownLoad Error)", System.currentTimeMillis());
                    nC.setLatestEventInfo(mcontext, download.File_Name, download.File_Path, contentIntent);
                    nM.notify(download.DownLoad_no, nC);
                    break;
                }
                case 14: // 인터넷 연결 끊어짐
                    nM.cancel(3589);
                    nC = new Notification(R.drawable.connectionerror, "Anime Song (Connection Error)", System.currentTimeMillis());
                    nC.setLatestEventInfo(mcontext, "Anime Song", "Connection Error", contentIntent);
                    nM.notify(3589, nC);
                    // Setting connection_error makes onRetrieveButton ignore later presses, and
                    // nothing in this class clears it.
                    Static_class.connection_error=true;
                    break;
                case 15:
                	// Only the first code 15 in a process swaps the loading entry for the success
                	// entry. The flag it then sets also makes onCreate skip the first-run work.
                	if(main_create==false){
                        nM.cancel(3589);
                        nC = new Notification(R.drawable.micon, "Anime Song (Loading success)", System.currentTimeMillis());
                        nC.setLatestEventInfo(mcontext, "Anime Song", "Loading success", contentIntent);
                        nC.flags |= Notification.FLAG_ONGOING_EVENT;
                        nM.notify(3589, nC);
                    	main_create = true;
                	}
                	break;
                case 16:
                	Static_class.SavaList.notifyDataSetChanged();
                	break;
                case 17:
                	// Starts the media of the layout held in NextMedia.songlayout, here on the
                	// main thread.
                	NextMedia.songlayout.mediaStart();
                	break;
            }
        }
    };
    Notification nC;
    NotificationManager nM;
    PendingIntent contentIntent;
    Intent notificationIntent;
    /**
     * The handler is static, so it exists without an activity instance. Every message, whatever it
     * holds, puts the current Static_class.bm into Static_class.iv, so a sender must set both
     * fields before posting.
     */
    public static Handler image_bitmap = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			Static_class.iv.setImageBitmap(Static_class.bm);
		}
    };
    /* 메인 함수 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (main_create == false) { // 한번도 안 들어가 때만(처음만)
            Intent in = new Intent(MainActivity.this, MainLogImage.class);
            startActivity(in);
        }
        // These are set before the search dialog, the list listeners and the worker threads come
        // into use, since all of them reach the activity through these fields.
        mcontext = this;
        main_class = this;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 폴더생성, 조건 sd카드가 들어갔는가?
            // When external storage isn't mounted, sd_Path keeps whatever value it had, and
            // MediaThread still builds its local file path from it.
            Static_class.sd_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Anime-Song Downlong"; // 패스값을 절대 경로로 바까줍니다
            File folder_Create = new File(Static_class.sd_Path);
            if (!folder_Create.exists()) {  // 존재하나?
                folder_Create.mkdir(); // 폴더를 생성
            }
        }
        // The list views are stored in static fields so the handler and other classes can reach
        // them; each creation replaces them with the new layout's views.
        Static_class.songListView = findViewById(R.id.songListView);
        Static_class.RetrieveListView = findViewById(R.id.RetrieveListView);
        Static_class.long_Bay = findViewById(R.id.long_Bay);
        Static_class.savaListView = findViewById(R.id.savaListView);

        RetrieveTextView = findViewById(R.id.RetrieveTextView);
        /*애드몹 layout xml 찾아옵니다.*/
        layoutBanner = findViewById(R.id.layoutBanner);
        // nM and contentIntent are assigned on every creation, as the handler uses them for every
        // notification; nC is assigned only when main_create is false.
        nM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationIntent = new Intent(MainActivity.this, MainActivity.class);
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // First-run work: posts the loading entry under id 3589 (which code 15 later replaces),
        // reads the saved list through SongAddList.Read and builds the SavaList adapter. Later
        // creations keep the static adapter, and it is attached to the new view further down.
        if(main_create == false){
            nC = new Notification(R.drawable.micon, "Anime Song", System.currentTimeMillis());
            nC.setLatestEventInfo(this, "Anime Song", "Loading", contentIntent);
            nC.flags |= Notification.FLAG_ONGOING_EVENT;
            
            nM.notify(3589, nC);
            SongAddList.Read();
            Static_class.SavaList = new SongList(MainActivity.this, this, 0, 0, "song list", false);
            Static_class.savasonglist = false;
        }

                /*애드몹 Layout Center 화면 설정입니다*/
                adView = new com.google.android.gms.ads.AdView(this);
                adView.setAdUnitId(ADMOB_CA);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutBanner.addView(adView, params);

        adRequest = new AdRequest.Builder().build();

        //애드몹 실행
                    adView.loadAd(adRequest);

        // The call-state listener registered here is removed in onDestroy by listening again with
        // LISTEN_NONE.
        phoneListener = new My_Call(this);
        telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);


        /*광고2*/
        Static_class.interstitial = new InterstitialAd(this);
        Static_class.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // This starts the worker for the main list with false and empty text, whereas the search
        // options in onRetrieveButton pass true and the typed text.
        SongNum songnum = new SongNum(MainActivity.this, false, "", false);
        songnum.start();

        // On later creations this attaches the SavaList adapter built on the first run, because
        // that building step is skipped then.
        Static_class.savaListView.setAdapter(Static_class.SavaList);
        // In each list a short tap opens the option dialog and a long tap runs the matching add or
        // remove action. The long-tap listeners return true so the press is not also delivered as
        // a click.
        Static_class.songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                box_print(position);
            }
        });
        Static_class.RetrieveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                box_print2(position);
            }
        });
        Static_class.savaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                box_print3(position);
            }
        });
        Static_class.songListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                itemlongclick(position);
                return true;
            }
        });
        Static_class.RetrieveListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                itemlongclick2(position);
                return true;
            }
        });
        Static_class.savaListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                subitemlongclick(position);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The result of super is ignored and false is returned in every case, so the key is
        // reported as unhandled whichever branch runs.
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back from the search or saved view returns to the main list, because both views
                // set RetrieveView; from the main list it asks whether to quit instead.
                if (Static_class.RetrieveView) {
                    Static_class.songListView.setVisibility(View.VISIBLE);
                    Static_class.RetrieveListView.setVisibility(View.INVISIBLE);
                    Static_class.savaListView.setVisibility(View.INVISIBLE);
                    Static_class.RetrieveView = false;
                    Static_class.savasonglist = false;
                } else {
                    new AlertDialog.Builder(this).setTitle("quit").setMessage("Are you sure you want to quit the application?").setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener()

                            {
                                public void onClick(DialogInterface dialog, int whichButton)

                                {
                                    // The status entry is cancelled before System.exit, because
                                    // ending the process alone would leave the ongoing
                                    // notification in place.
                                    nM.cancel(3589);
                                    System.exit(0);
                                }
                            }).show();
                    break;
                }
        }
        return false;
    }

    public void onRetrieveButton(View v) {
        // Once code 14 has set connection_error, this method does nothing.
        if(!Static_class.connection_error) {
            // The typed text is copied into a static field at the moment the button is pressed,
            // and both search options pass that copy to the SongNum thread.
            Static_class.RetrieveTextStr = RetrieveTextView.getText().toString();
            CharSequence[] items = {"Song Name", "Artist Name"};
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.mcontext);
            alertDialogBuilder.setTitle("Retrieve System");
            alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    switch (id) {
                        // Both options show only the search list and set RetrieveView, so Back and
                        // code 3 treat it as a secondary view. The two options differ only in
                        // SongNum's last argument: false for song name and true for artist.
                        case 0: { // 곡 이름으로 검색
                            Static_class.savasonglist = false;
                            Static_class.songListView.setVisibility(View.INVISIBLE);
                            Static_class.savaListView.setVisibility(View.INVISIBLE);
                            Static_class.RetrieveListView.setVisibility(View.VISIBLE);
                            Static_class.RetrieveView = true;
                            SongNum songnum = new SongNum(MainActivity.main_class, true, Static_class.RetrieveTextStr, false);
                            songnum.start();
                            // Every search also counts toward the interstitial in cpc_Print.
                            cpc_Print();
                            break;
                        }
                        case 1: { // 아티스트 이름으로 검색
                            Static_class.savasonglist = false;
                            Static_class.songListView.setVisibility(View.INVISIBLE);
                            Static_class.savaListView.setVisibility(View.INVISIBLE);
                            Static_class.RetrieveListView.setVisibility(View.VISIBLE);
                            Static_class.RetrieveView = true;

                            SongNum songnum = new SongNum(MainActivity.main_class, true, Static_class.RetrieveTextStr, true);
                            songnum.start();
                            cpc_Print();
                            break;
                        }
                    }
                    dialog.dismiss();
                }
            });
            // Dialog 생성
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
    public void printActivity(){
    	
    }
    public void setAnipost(ImageView iv,String url_address){
        // The image is fetched by a WebImage task; the URL is passed to both the constructor and
        // execute.
        new WebImage(iv,url_address).execute(url_address);
    }
    public void itemlongclick(int position) {  // 타이틀 길게 눌렀을때
        // position must come from the main list view, since it indexes songlist; itemlongclick2
        // does the same for search results. After the id is added, a new SongAddList thread is
        // stored on SavaList and started.
        SongAddList.Add(Static_class.songlist.arrSongLayout.get(position).song_id);
        Static_class.SavaList.songaddlist = new SongAddList(null,false);
        Static_class.SavaList.songaddlist.start();
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    public void itemlongclick2(int position) {  // 타이틀 길게 눌렀을때
        SongAddList.Add( Static_class.Retrievelist.arrSongLayout.get(position).song_id);
        Static_class.SavaList.songaddlist = new SongAddList(null,false);
        Static_class.SavaList.songaddlist.start();
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }
    public void subitemlongclick(int position){
        // Removes the row by its position in the saved list, then refreshes SavaList directly,
        // which works because a tap runs this on the main thread.
        SongAddList.Sub(position);
        Static_class.SavaList.songaddlist = new SongAddList(null,false);
        Static_class.SavaList.songaddlist.start();
        Static_class.SavaList.notifyDataSetChanged();
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }
    /**
     * Option indexes follow the items array: 0 adds to the saved list, 1 switches to the saved
     * view, 2 starts this row's song and 3 stops the current song. box_print2 follows the same
     * pattern for search results, and box_print3 for the saved list.
     */
    public void box_print(int position) {
        CharSequence[] items = {"Song List Add", "Song List View", "Media Start", "Media Stop"};
        // position is copied into a final local so the anonymous listener can still read it when
        // an option is picked later.
        final int pozi = position;
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
        alertDialogBuilder.setTitle(Static_class.songlist.arrSongLayout.get(position).songname);
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case 0:
                        itemlongclick(pozi);
                        break;
                    case 1:
                        savaView();
                        break;
                    case 2:
                        // mediaStart is called only when play_bool is false, so picking Media
                        // Start on a row that is already playing does nothing.
                        if (Static_class.songlist.arrSongLayout.get(pozi).play_bool == false) {
                            Static_class.songlist.arrSongLayout.get(pozi).mediaStart();
                        }
                        break;
                    case 3:
                        songstop();
                        break;
                }
                dialog.dismiss();
            }
        });
        // Dialog 생성
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void box_print2(int position) {
        CharSequence[] items = {"Song List Add", "Song List View", "Media Start", "Media Stop"};
        final int pozi = position;
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
        alertDialogBuilder.setTitle(Static_class.Retrievelist.arrSongLayout.get(position).songname);
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case 0:
                        itemlongclick2(pozi);
                        break;
                    case 1:
                        savaView();
                        break;
                    case 2:
                        if (Static_class.Retrievelist.arrSongLayout.get(pozi).play_bool == false) {
                            Static_class.Retrievelist.arrSongLayout.get(pozi).mediaStart();
                        }
                        break;
                    case 3:
                        songstop();
                        break;
                }
                dialog.dismiss();
            }
        });
        // Dialog 생성
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void box_print3(int position) {
        CharSequence[] items = {"Song List Sub", "Home View", "Media Start", "Media Stop"};
        final int pozi = position;
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
        alertDialogBuilder.setTitle(Static_class.SavaList.arrSongLayout.get(position).songname);
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case 0:
                        subitemlongclick(pozi);
                        break;
                    case 1:
                        // Home View shows the main list and clears both view flags, the same as
                        // pressing Back from a secondary view.
                        Static_class.songListView.setVisibility(View.VISIBLE);
                        Static_class.RetrieveListView.setVisibility(View.INVISIBLE);
                        Static_class.savaListView.setVisibility(View.INVISIBLE);
                        Static_class.RetrieveView = false;
                        Static_class.savasonglist = false;
                        break;
                    case 2:
                        if (Static_class.SavaList.arrSongLayout.get(pozi).play_bool == false) {
                            Static_class.SavaList.arrSongLayout.get(pozi).mediaStart();
                        }
                        break;
                    case 3:
                        songstop();
                        break;
                }
                dialog.dismiss();
            }
        });
        // Dialog 생성
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * RetrieveView is set as well as savasonglist, so Back and code 3 treat the saved view like
     * the search view.
     */
    private void savaView() {
        Static_class.savasonglist = true;
        Static_class.songListView.setVisibility(View.INVISIBLE);
        Static_class.RetrieveListView.setVisibility(View.INVISIBLE);
        Static_class.savaListView.setVisibility(View.VISIBLE);
        Static_class.RetrieveView = true;
    }

    private void songstop() {
        // Acts only when Media_bool is set and the current layout's media thread reports
        // play_true. It therefore does nothing when no song is playing or when one is still
        // preparing.
        if (SongLayout.Media_bool == true) {
            if (SongLayout.my_songlayout.mediaThread.play_true == true) {
                SongLayout.my_songlayout.mediaStart();
            }
        }
    }
  	@Override
	public void onResume() {
		super.onResume();
		// The banner is resumed and paused along with the activity and destroyed in onDestroy.
		adView.resume();
	}
    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        adView.destroy();
        super.onDestroy();
    }
    /*cpc광고 출력*/
    public void cpc_Print(){
        // Every call loads the interstitial with a new request. When cpc_count reaches 4, the ad
        // is shown, the count is reset to 0 and then raised to 1. The next three calls bring it
        // back to 4, so the ad shows again on the fourth call after each showing.
        AdRequest mainAd = new AdRequest.Builder().build();
        Static_class.interstitial.loadAd(mainAd);
        if(Static_class.cpc_count>=4){ // 광고 출력 횟수조절
            Static_class.interstitial.show();
            Static_class.cpc_count=0;
        }
        Static_class.cpc_count++;
    }
}
