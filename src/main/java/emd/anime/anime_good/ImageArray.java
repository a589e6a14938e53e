/*
 * Pairs an image view with a bitmap and applies the bitmap at most once; later calls do nothing.
 */
package emd.anime.anime_good;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageArray {
boolean setimage=false;
ImageView iv;
Bitmap bm;
	public ImageArray(ImageView iv,Bitmap bm) {
		this.iv = iv;
		this.bm = bm;
	}
	public void setImageBitmap(){
		if(setimage==false){
			iv.setImageBitmap(bm);
			setimage=true;
		}
	}
}
