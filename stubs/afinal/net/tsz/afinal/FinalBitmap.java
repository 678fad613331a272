/*
 * Stand-in for the afinal library's FinalBitmap (not served by any registry): only the members
 * that the app calls. It decodes the picture file straight into the image view, synchronously
 * and with no cache, so the loading image and the disk cache path are not needed; the load-fail
 * image shows when the file can't be decoded.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {
	private int loadfailImage;

	/**
	 * Each call makes a new object and ignores the context, whereas afinal's create hands back one
	 * shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public FinalBitmap configDiskCachePath(String path) {
		return this;
	}

	public void display(View imageView, String uri) {
		Bitmap bitmap = BitmapFactory.decodeFile(uri);
		if (bitmap != null)
			((ImageView) imageView).setImageBitmap(bitmap);
		else
			((ImageView) imageView).setImageResource(loadfailImage);
	}
}
