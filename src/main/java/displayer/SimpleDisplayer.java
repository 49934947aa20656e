package displayer;

import android.graphics.Bitmap;

import imageaware.ImageAware;
import imaging.LoadedFrom;

/**
 * Displays the bitmap without any effect.
 */
public final class SimpleDisplayer implements BitmapDisplayer {

	/**
	 * Ignores loadedFrom and always sets the bitmap with no animation.
	 */
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
	}
}
