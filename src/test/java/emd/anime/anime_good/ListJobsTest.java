/*
 * Robolectric tests of the main screen's list jobs against the local SongServer: paging in more
 * rows once the last row is shown, searching by song name or artist and leaving the search with
 * back, fetching covers, adding to and removing from the saved list and restoring it in a new
 * process, and searching after the screen is recreated. Each test starts with storage mounted, the
 * server up and the first ten rows shown. The app's state is read through the static fields of
 * Static_class. tearDown waits for the app's threads before stopping the server.
 */
package emd.anime.anime_good;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.time.Duration;

import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
	private SongServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Device.setUp(true);
		// The server has to be listening before launch, because launch only waits for the status
		// to leave "Loading"; without it the status becomes "Connection Error", as StartTest
		// shows.
		server = SongServer.start();
		activity = Device.launch();
		// launch returns once the status changes, which can be before every row of the first page
		// is in, so this waits for all ten.
		Device.waitFor(() -> Static_class.songlist.getCount() == 10);
	}

	@After
	public void tearDown() {
		// Stopping the server while app threads still talk to it could make them report errors
		// into the next test, so they are waited out first.
		Device.settle();
		server.stop();
	}

	/** Lays the list out and returns the row view that shows the position. */
	private static View row(ListView list, int position) {
		// getChildAt indexes only the rows on screen, so the position is made relative to the
		// first visible one; for example, position 3 with first visible 1 is child 2.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Holds a finger on the row past the long press timeout, then lifts it; no dialog may open. */
	private static void longPress(ListView list, int position) {
		// Keeping the latest dialog lets the final assertSame prove that the long press opened no
		// new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		View row = row(list, position);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling past the tap timeout plus the long-press timeout, with 100 ms to spare, makes the
		// gesture count as a long press rather than a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The up event keeps the down event's downTime, so both form one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	private void search(String text, int by) {
		// The old adapter object is kept so that the wait can tell a fresh result list from the
		// one a previous search left.
		SongList before = Static_class.Retrievelist;
		((EditText) activity.findViewById(R.id.RetrieveTextView)).setText(text);
		activity.findViewById(R.id.RetrieveButton).performClick();
		// by picks the dialog item; these tests use 0 to search song names and 1 to search
		// artists.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(by);
		// Done only when a new list exists, is the search view's adapter and holds as many rows as
		// its song_num field.
		Device.waitFor(() -> Static_class.Retrievelist != before && Static_class.RetrieveListView.getAdapter() == Static_class.Retrievelist
				&& Static_class.Retrievelist.getCount() == Static_class.Retrievelist.song_num);
	}

	private static String saved() {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(Static_class.sd_Path, "SongList.txt")))) {
			return (String) in.readObject();
		} catch (Exception e) {
			// Returning the exception text instead of throwing lets waitFor keep polling while the
			// file is absent, and a failed assertEquals then shows the cause.
			return e.toString();
		}
	}

	@Test
	public void scrollingToTheLastRowLoadsTheRest() {
		// the list may ask for its last row again before the loader has begun
		Static_class.songlist.getView(9, null, Static_class.songListView);
		Static_class.songlist.getView(9, null, Static_class.songListView);
		// The loader fills in the three older songs after the first ten, newest first, giving ids
		// 13 down to 1.
		Static_class.songListView.setSelection(9);
		Device.waitFor(() -> Static_class.songlist.getCount() == 13);
		assertArrayEquals(new String[] {"13", "12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"}, Device.ids(Static_class.songlist));
	}

	@Test
	public void searchBySongNameAndArtistThenBack() {
		search("rain", 0);
		assertEquals(View.VISIBLE, Static_class.RetrieveListView.getVisibility());
		assertEquals(View.INVISIBLE, Static_class.songListView.getVisibility());
		// Matches come newest first, as in the main list.
		assertArrayEquals(new String[] {"13", "11", "9"}, Device.ids(Static_class.Retrievelist));
		search("mika", 1);
		assertArrayEquals(new String[] {"10", "7", "4"}, Device.ids(Static_class.Retrievelist));
		search("nothing like it", 0);
		// A text that matches nothing gives an empty list, not the previous result.
		assertEquals(0, Static_class.Retrievelist.getCount());
		// Back while the search list shows returns to the main list instead of finishing the
		// screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, Static_class.songListView.getVisibility());
		assertEquals(View.INVISIBLE, Static_class.RetrieveListView.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void coverIsFetchedFromTheRowsUrl() {
		// Covers arrive asynchronously; hasCover tells the fetched 64 x 40 bitmap from the
		// placeholder.
		Device.waitFor(() -> Device.hasCover(Static_class.songlist.arrSongLayout.get(0)));
	}

	@Test
	public void savedListAddsRemovesAndIsRestored() throws Exception {
		// Clicking a row opens the four-action dialog; item 0 adds that row's song (id 13) to the
		// saved list.
		shadowOf(Static_class.songListView).performItemClick(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"Song List Add", "Song List View", "Media Start", "Media Stop"}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		Device.waitFor(() -> Static_class.SavaList.getCount() == 1);
		search("mika", 1);
		// A long press on a search row adds its song (id 10) without a dialog, which longPress
		// asserts.
		longPress(Static_class.RetrieveListView, 0);
		Device.waitFor(() -> Static_class.SavaList.getCount() == 2);
		// The saved string is "[start]/" followed by each id and a slash, in the order added: 13,
		// then 10.
		assertEquals("[start]/13/10/", saved());

		shadowOf(Static_class.songListView).performItemClick(1);
		// Item 1 shows the saved list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(View.VISIBLE, Static_class.savaListView.getVisibility());
		assertArrayEquals(new String[] {"13", "10"}, Device.ids(Static_class.SavaList));
		// A long press on a saved row removes it, leaving only id 10.
		longPress(Static_class.savaListView, 0);
		Device.waitFor(() -> Static_class.SavaList.getCount() == 1);
		// The file is written apart from the count change, so it is polled as well.
		Device.waitFor(() -> "[start]/10/".equals(saved()));

		// newProcess resets the statics but leaves SongList.txt, so the saved list can only come
		// back from the file.
		Device.newProcess();
		Device.launch();
		Device.waitFor(() -> Static_class.SavaList.getCount() == 1);
		assertArrayEquals(new String[] {"10"}, Device.ids(Static_class.SavaList));
	}

	@Test
	public void aRecreatedScreenSearchesAndShowsThePlayingSong() {
		activity.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate builds a new MainActivity instance; it is taken from MainActivity.mcontext,
		// since the old instance is destroyed.
		activity = (MainActivity) MainActivity.mcontext;
		search("rain", 0);
		SongLayout row = Static_class.Retrievelist.arrSongLayout.get(0);
		row.playbutton.performClick();
		// The status notification shows the artist of the song that plays.
		Device.waitFor(() -> row.artist.equals(Device.statusText()));
	}
}
