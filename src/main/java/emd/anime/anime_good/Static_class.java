/*
 * Holds process-wide static fields shared across the app's classes. SongNum writes songlist and
 * Retrievelist from its background thread, and other code reads them.
 */
package emd.anime.anime_good;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Static_class {
	static String value = null;
	static ListView songListView = null;
	static ListView savaListView = null;
	static ListView RetrieveListView = null;
	static ArrayList<ImageArray> imagearr;
	static String RetrieveTextStr;
	static boolean RetrieveView = false;
	static SongList my_SongList = null;
	static SongList my_SongList2 = null;
	/**
	 * Holds the list built from the plain count request.
	 */
	static SongList songlist = null;
	static SongList SavaList = null;
	/**
	 * Holds the list built from the search request.
	 */
	static SongList Retrievelist = null;
	static String sd_Path = null;
	static Bitmap bm = null;
	static boolean connection_error = false;
	static ProgressBar long_Bay;
	static boolean savasonglist = false;
	static ImageView iv;
	static InterstitialAd interstitial;
	static boolean main_apk = false;
	static int cpc_count = 0;
}
