/*
 * Declares the page image loader that the viewer drives. Its operations cover pausing and resuming
 * work, holding and releasing the loader, showing or preloading an image at a given size, and
 * querying or clearing its cache. displayImage reports progress through an ImageLoadingListener
 * such as PageImageLoadingListener.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * What the viewer needs from its page image loader (implemented by ViewerImageLoader).
 */
public interface ImageLoaderApi {
    void resumeLoading();
    void pauseLoading();
    void clearCache();
    boolean isInitialized();
    void release();
    void acquire(Context appContext);
    void displayImage(String url, ImageView imageView, ImageSize imageSize, boolean isClean, ImageLoadingListener listener);
    Bitmap getCachedBitmap(Context appContext, String pathAndPrefix, int prefixSize);
    boolean hasCachedBitmap(Context context, String key, int prefixSize);
    int getCachedImageCount(Context context);
    void preload(String url, ImageSize imageSize);
}
