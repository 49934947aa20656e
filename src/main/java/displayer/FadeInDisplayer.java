/*
 * Shows a loaded bitmap in the image loader's target and, depending on where it came from, fades
 * the wrapped view in. display always sets the bitmap first. It then checks the load source
 * against three per-source flags fixed at construction and, on a match, calls the static animate
 * helper.
 */
package displayer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays the bitmap and fades it in when it was loaded from one of the enabled sources.
 */
public class FadeInDisplayer implements BitmapDisplayer {

	/**
	 * Length of the fade in milliseconds, passed unchanged to the animation.
	 */
	private final int durationMillis;

	/**
	 * Each flag enables the fade for one LoadedFrom source; a disabled source shows the bitmap
	 * with no animation.
	 */
	private final boolean fromNetwork;
	private final boolean fromDiscCache;
	private final boolean fromMemoryCache;

	/**
	 * Enables the fade for network, disc cache and memory cache loads.
	 */
	public FadeInDisplayer(int durationMillis) {
		this(durationMillis, true, true, true);
	}

	public FadeInDisplayer(int durationMillis, boolean fromNetwork, boolean fromDiscCache, boolean fromMemoryCache) {
		this.durationMillis = durationMillis;
		this.fromNetwork = fromNetwork;
		this.fromDiscCache = fromDiscCache;
		this.fromMemoryCache = fromMemoryCache;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);

		// Example: with new FadeInDisplayer(300, true, false, false), a network load fades in over
		// 300 ms while a memory cache hit appears at once.
		if ((fromNetwork && loadedFrom == LoadedFrom.NETWORK) || (fromDiscCache && loadedFrom == LoadedFrom.DISC_CACHE)
				|| (fromMemoryCache && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
			animate(imageAware.getWrappedView(), durationMillis);
		}
	}

	public static void animate(View imageView, int durationMillis) {
		// A null view skips the animation, and the bitmap has already been set.
		if (imageView != null) {
			// Fades alpha from 0 to 1 over durationMillis, slowing toward the end with a
			// decelerate interpolator.
			AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
			fadeImage.setDuration(durationMillis);
			fadeImage.setInterpolator(new DecelerateInterpolator());
			imageView.startAnimation(fadeImage);
		}
	}
}
