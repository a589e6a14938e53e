/*
 * Tests of playback, downloads and the back key, driven through the rows of the main list against
 * the local SongServer. Robolectric's ShadowMediaPlayer plays the audio, and Device gives every
 * song a length of SONG_MS, so idling the main looper by that much ends a song. setUp only starts
 * the server; each test launches the app itself through launch(mounted), so that storage can stay
 * unmounted where a test needs it. The status notification's text is how the tests see what plays
 * or stops.
 */
package emd.anime.anime_good;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private SongServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = SongServer.start();
	}

	@After
	public void tearDown() {
		Device.settle();
		server.stop();
	}

	private void launch(boolean mounted) {
		// Passing false leaves external storage unmounted, which the Path Error test needs.
		Device.setUp(mounted);
		activity = Device.launch();
		Device.waitFor(() -> Static_class.songlist.getCount() == 10);
	}

	private static SongLayout row(int position) {
		return Static_class.songlist.arrSongLayout.get(position);
	}

	private static ShadowMediaPlayer.State state(SongLayout row) {
		return shadowOf(row.mediaThread.mediaPlayer).getState();
	}

	/** Waits until the row's song plays and the notification shows its song and artist. */
	private static void waitPlaying(SongLayout row) {
		// mediaThread and its player may still be null while this is polled, so they are checked
		// before state() dereferences them.
		Device.waitFor(() -> row.mediaThread != null && row.mediaThread.mediaPlayer != null
				&& state(row) == ShadowMediaPlayer.State.STARTED && row.artist.equals(Device.statusText()));
	}

	@Test
	public void playOneSongAtATimeAndStop() {
		launch(true);
		row(0).playbutton.performClick();
		waitPlaying(row(0));
		row(1).playbutton.performClick();
		waitPlaying(row(1));
		// Starting another row must stop the first: only one song plays at a time.
		assertEquals(ShadowMediaPlayer.State.STOPPED, state(row(0)));
		shadowOf(Static_class.songListView).performItemClick(1);
		// Item 3 of the row dialog is "Media Stop", which sets the status to "Song Stop".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Device.waitFor(() -> "Song Stop".equals(Device.statusText()));
		assertEquals(ShadowMediaPlayer.State.STOPPED, state(row(1)));
		row(0).playbutton.performClick();
		waitPlaying(row(0));
		// Pressing play on the row that plays stops it.
		row(0).playbutton.performClick();
		Device.waitFor(() -> "Song Stop".equals(Device.statusText()));
		assertEquals(ShadowMediaPlayer.State.STOPPED, state(row(0)));
	}

	@Test
	public void theNextRowPlaysWhenASongEndsAndTheFirstAfterTheLast() throws Exception {
		launch(true);
		row(0).playbutton.performClick();
		waitPlaying(row(0));
		// Advancing the looper clock by one song's length lets the shadow player complete, and the
		// next row starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Device.SONG_MS));
		waitPlaying(row(1));
		row(9).playbutton.performClick();
		waitPlaying(row(9));
		// When the last row (9) ends, playback wraps around to row 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Device.SONG_MS));
		waitPlaying(row(0));
		// a saved copy that can't be opened is passed over like a song that ended
		File unreadable = new File(Static_class.sd_Path, row(2).songname + "(" + row(2).song_id + ").mp3");
		unreadable.createNewFile();
		// The file gets the name that the app gives saved copies, song name plus "(id).mp3", and
		// registering an IOException for it makes opening it fail; the test expects row 3 to play
		// next.
		ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getPath()), new IOException("unreadable"));
		row(2).playbutton.performClick();
		waitPlaying(row(3));
	}

	@Test
	public void ringingPausesAndIdleResumes() {
		launch(true);
		row(0).playbutton.performClick();
		waitPlaying(row(0));
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The asserts follow at once, with no looper idle, so the pause and the resume have to
		// happen inside the call-state callback.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowMediaPlayer.State.PAUSED, state(row(0)));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowMediaPlayer.State.STARTED, state(row(0)));
	}

	@Test
	public void downloadSavesTheSongAndPlaysTheSavedFile() throws Exception {
		launch(true);
		// The bytes are read straight from the server's files folder so that the download can be
		// compared byte for byte.
		byte[] song = Files.readAllBytes(new File("stubs/server/files/song.mp3").toPath());
		File saved = new File(Static_class.sd_Path, "Summer Rain Song of the Distant Shore(13).mp3");
		row(0).songDownloads.performClick();
		// Polled on the length first, because the file grows while the download runs.
		Device.waitFor(() -> saved.length() == song.length);
		assertArrayEquals(song, Files.readAllBytes(saved.toPath()));
		// After a download, the row's download button shows the success drawable.
		assertEquals(R.drawable.success, shadowOf(row(0).songDownloads.getDrawable()).getCreatedFromResId());
		row(0).playbutton.performClick();
		waitPlaying(row(0));
		// Once saved, the song plays from the saved file's path, not from the url.
		assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(row(0).mediaThread.mediaPlayer).getDataSource());
	}

	@Test
	public void downloadWithoutStorageSaysPathError() {
		// With storage unmounted, the download shows a "Path Error" toast and creates no download
		// folder.
		launch(false);
		row(0).songDownloads.performClick();
		assertEquals("Path Error", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Anime-Song Downlong").exists());
	}

	@Test
	public void aNameLeavingTheFolderOrAMissingSongSavesNothing() throws Exception {
		launch(true);
		// A hand-built row from a line in the server's format: fields split by ",,,,," give name,
		// cover url, length, song url, id and artist. The name "../escape" would lead out of the
		// download folder, so a Path Error toast is expected.
		SongLayout escaping = new SongLayout(activity, activity, 0, 1, "../escape,,,,,songs.example/files/cover.png,,,,,1:00,,,,,songs.example/files/song.mp3,,,,,98,,,,,Nobody", new ArrayList<SongLayout>(), 0);
		escaping.songDownloads.performClick();
		assertEquals("Path Error", ShadowToast.getTextOfLatestToast());
		// missing.mp3 is not under files/, so the server answers it with 404.
		SongLayout missing = new SongLayout(activity, activity, 0, 1, "Missing,,,,,songs.example/files/cover.png,,,,,1:00,,,,,songs.example/files/missing.mp3,,,,,99,,,,,Nobody", new ArrayList<SongLayout>(), 0);
		// both downloads end before the screen handles their messages
		missing.songDownloads.performClick();
		// The looper is not run while the download threads work, so their messages queue up and
		// are all handled by the idle below.
		whileDownloading();
		row(0).songDownloads.performClick();
		whileDownloading();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The two downloads started here take the notification ids download_num minus 2 and minus
		// 1, in that order; the missing song's download gets the error icon and its file name as
		// title.
		Notification error = shadowOf(nm).getNotification(FileDownload.download_num - 2);
		assertEquals(R.drawable.downloaderror, error.icon);
		assertEquals("Missing(99).mp3", error.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The download that succeeded leaves no notification under its id.
		assertNull(shadowOf(nm).getNotification(FileDownload.download_num - 1));
		assertFalse(new File(Static_class.sd_Path, "Missing(99).mp3").exists());
		assertFalse(new File(Static_class.sd_Path, "../escape(98).mp3").exists());
	}

	/** Waits until the download threads have ended, without running the main looper (unlike Device.settle). */
	private static void whileDownloading() throws InterruptedException {
		// FileDownload objects are threads, so the loop ends once none is alive.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof FileDownload)) {
			Thread.sleep(10);
		}
	}

	@Test
	public void backOnTheMainListAsksToQuitAndNoStays() {
		launch(true);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Back on the main list asks to quit; the negative button closes the dialog and the screen
		// keeps running.
		assertEquals("quit", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
