package emd.anime.anime_good;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric: a fresh process (the app's statics reset), external storage
 * mounted, a media player that knows each song's length, and the main looper run while the app's
 * worker threads work.
 */
class Device {
	/**
	 * Every fake song reports this length in ms; tests idle the looper this long to make a song
	 * end.
	 */
	static final int SONG_MS = 100000;

	/** Resets the statics a new process would start with; the storage stays. */
	static void newProcess() {
		// These statics outlive a single test, so each goes back to its starting value and the
		// next launch behaves like a first start.
		MainActivity.main_create = false;
		Static_class.connection_error = false;
		Static_class.RetrieveView = false;
		Static_class.savasonglist = false;
		Static_class.sd_Path = null;
		SongAddList.songid_list = "[start]/";
		SongAddList.songid_num = 0;
		SongAddList.add_sub_mod = 0;
		SongLayout.Media_bool = false;
		SongLayout.my_songlayout = null;
		MediaThread.media_start = false;
		My_Call.num = 0;
	}

	static void setUp(boolean mounted) {
		newProcess();
		if (mounted) {
			// Only mounted storage gives the app a save folder; setUp(false) skips this for the
			// no-storage case.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		// Every data source is SONG_MS long with no preparation delay, so a song prepares at once
		// and can run to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
	}

	static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The status reads "Loading" until the first load ends, whether it succeeds or fails.
		waitFor(() -> !"Loading".equals(statusText()));
		return activity;
	}

	/** Runs the main looper, 50 ms of its clock at a time, until the condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) {
		// The wall clock bounds the wait, because the looper clock moves only through idleFor.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// Worker threads post to the main looper; the real sleep gives them time to get
				// that far.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs whatever the last step posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The song ids of the rows that the list shows, in order. */
	static String[] ids(SongList list) {
		String[] ids = new String[list.getCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.arrSongLayout.get(i).song_id;
		}
		return ids;
	}

	/** Waits until the app's worker threads have ended, so none reports into the next test. */
	static void settle() {
		// Any thread whose class is in the app's package, such as a FileDownload, counts as
		// unfinished work.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith("emd.anime.anime_good.")));
	}

	/** Whether the row's cover view holds the fetched cover (64 x 40) rather than the square placeholder. */
	static boolean hasCover(SongLayout row) {
		Drawable cover = row.songpostView.getDrawable();
		return cover instanceof BitmapDrawable && ((BitmapDrawable) cover).getBitmap().getWidth() == 64
				&& ((BitmapDrawable) cover).getBitmap().getHeight() == 40;
	}

	/** The text of the status notification (id 3589). */
	static String statusText() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(3589);
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
