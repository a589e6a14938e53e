package emd.anime.anime_good;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import songserver.SongServer;

/**
 * The start (mvn -q test -Dtest=StartApp): brings up the song server stand-in, starts the app as
 * the launcher would with Robolectric as the host, prints the status notification and the rows that
 * the list shows, and writes a screenshot to target/screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.setUp(true);
		SongServer server = SongServer.start();
		try {
			MainActivity activity = Device.launch();
			// Waits for the cover too, so the screenshot shows it rather than the placeholder.
			Device.waitFor(() -> Static_class.songlist != null && Static_class.songlist.getCount() > 0
					&& Device.hasCover(Static_class.songlist.arrSongLayout.get(0)));
			System.out.println("Notification: " + Device.statusText());
			for (SongLayout row : Static_class.songlist.arrSongLayout) {
				System.out.println(row.songNameView.getText() + " | " + row.artistView.getText() + " | " + row.SongLengthView.getText());
			}
			View screen = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			// The NATIVE graphics mode above is what makes draw() produce real pixels.
			screen.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
				// PNG is lossless, so the quality argument is ignored.
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/screenshot.png");
		} finally {
			// The server stops even when the launch or the wait fails, which frees port 80 for the
			// next run.
			server.stop();
		}
	}
}
