package emd.anime.anime_good;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash screen that MainActivity starts on its first creation; it closes itself after a short
 * fixed delay.
 */
public class MainLogImage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Handler() binds to the main looper here, since onCreate runs on the main thread;
		// finish() runs 2000 ms later.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_log_image);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
}
