package emd.anime.anime_good;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes the cover image at the url off the main thread and sets it on the image
 * view; when that fails the placeholder stays.
 */
public class WebImage extends AsyncTask<String, Void, Bitmap> {
	ImageView iv;

	// url_address is the same url that execute() hands to doInBackground.
	public WebImage(ImageView iv, String url_address) {
		this.iv = iv;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Anything that throws here, whether a bad url or a network error, ends in null, so
			// the placeholder stays.
			InputStream is = new URL(urls[0]).openStream();
			// decodeStream returns null for bytes that are not an image, and onPostExecute treats
			// that as a failure too.
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			return bm;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bm) {
		if (bm != null) {
			// This runs on the main thread, the only thread allowed to touch the view.
			iv.setImageBitmap(bm);
		}
	}
}
