/*
 * Tests of app start: the newest ten rows load with long names and artists shortened, the list
 * adapter is set, the splash screen starts and a banner ad is placed. Without a server the status
 * reads "Connection Error" and the search button opens no dialog. A count reply that carries a
 * trailing newline is also treated as a connection error, both for the search count and for the
 * whole list's count.
 */
package emd.anime.anime_good;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;

import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsNewestTenSongs() throws Exception {
		Device.setUp(true);
		SongServer server = SongServer.start();
		try {
			MainActivity activity = Device.launch();
			Device.waitFor(() -> Static_class.songlist.getCount() == 10);
			// The status reads "Loading success" once the first page is in.
			assertEquals("Loading success", Device.statusText());
			assertArrayEquals(new String[] {"13", "12", "11", "10", "9", "8", "7", "6", "5", "4"}, Device.ids(Static_class.songlist));
			// names over 20 characters and artists over 28 show shortened
			assertEquals("Summer Rain Song o\u2026", Static_class.songlist.arrSongLayout.get(0).songNameView.getText().toString());
			assertEquals("Kaze no Oto and the Evenin\u2026", Static_class.songlist.arrSongLayout.get(1).artistView.getText().toString());
			assertEquals(Static_class.songlist, Static_class.songListView.getAdapter());
			// getNextStartedActivity reads the intent that Robolectric recorded when the first
			// launch started the splash screen.
			assertEquals(MainLogImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			RelativeLayout banner = activity.findViewById(R.id.layoutBanner);
			assertTrue(banner.getChildAt(0) instanceof AdView);
		} finally {
			// The server is stopped in finally so that port 80 is free for the next test even when
			// an assert fails.
			Device.settle();
			server.stop();
		}
	}

	@Test
	public void connectionErrorDisablesSearch() {
		Device.setUp(true);
		// No server is started here, so loading fails.
		MainActivity activity = Device.launch();
		assertEquals("Connection Error", Device.statusText());
		activity.findViewById(R.id.RetrieveButton).performClick();
		// With the connection error set, the search button opens no dialog, so the latest dialog
		// stays null.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aCountThatIsNotABareNumberIsAConnectionError() throws Exception {
		Device.setUp(true);
		SongServer server = SongServer.start();
		MainActivity activity = Device.launch();
		Device.waitFor(() -> Static_class.songlist.getCount() == 10);
		// Threads are settled and the first server is stopped to free port 80 for the replacement.
		Device.settle();
		server.stop();
		// Every request now gets "13\n": three bytes, a number followed by a newline, which must
		// not count as a valid count.
		HttpServer trailingNewline = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		trailingNewline.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write("13\n".getBytes());
			ex.close();
		});
		trailingNewline.start();
		try {
			// the search's count
			activity.findViewById(R.id.RetrieveButton).performClick();
			// Item 0 starts a name search, whose count request gets the "13\n" reply.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Device.waitFor(() -> "Connection Error".equals(Device.statusText()));
			assertEquals(View.INVISIBLE, Static_class.long_Bay.getVisibility());
			// the whole list's count
			Device.newProcess();
			Device.launch();
			assertEquals("Connection Error", Device.statusText());
		} finally {
			Device.settle();
			trailingNewline.stop(0);
		}
	}
}
