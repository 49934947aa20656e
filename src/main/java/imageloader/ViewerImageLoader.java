/*
 * Runs one shared image loader whose setup and teardown follow a reference count. acquire
 * initializes it on first use and counts callers, and release destroys it when the count falls
 * below one. Display and preload calls do nothing until it is initialized, while the cache queries
 * initialize it on demand without counting. Two option sets built from one builder choose between
 * clearing the view and fading the image in, and cache lookups by key prefix go through
 * ImageCacheLookup.
 */
package imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import bl.AppLog;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telnelor.fr.application.AppGlobalApplication;
import displayer.FadeInDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ViewerImageLoader extends ImageLoader implements ImageLoaderApi {

    private DisplayImageOptions displayOptions;
    private DisplayImageOptions displayOptionsNoCache;
    /**
     * Written once under the lock in getInstance(); volatile lets the unlocked first check see the
     * finished object.
     */
    private static volatile ViewerImageLoader instance;
    /**
     * acquire adds one and release subtracts one; for example two acquires and one release leave
     * 1, so the cache survives until the second release.
     */
    private int referenceCount = 0;

    /*
     *
     * Constructor / Initialization
     *
     */

    private void increaseReferenceCount() {
        this.referenceCount++;
    }

    private ImageSize toImageSize(ImageSize imageSize) {
        return new ImageSize(imageSize.getWidth(), imageSize.getHeight());
    }

    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = createDisplayOptionsBuilder().build();
        }
        // The decoding options object is reused across loads, so inSampleSize is set back to 1 on
        // every call before the options are handed out.
        displayOptions.getDecodingOptions().inSampleSize = 1;
        return displayOptions;
    }

    private DisplayImageOptions.Builder createDisplayOptionsBuilder() {
        return new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                                                         .cacheOnDisk(false)
                                                         .cacheInMemory(true)
                                                         .imageScaleType(ImageScaleType.EXACTLY)
                                                         .bitmapConfig(Bitmap.Config.ARGB_8888);
    }

    public static ViewerImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ViewerImageLoader();
                }
            }
        }

        return instance;
    }

    private DisplayImageOptions getDisplayOptionsNoCache() {
        if (displayOptionsNoCache == null) {
            // Differs from the default set only by keeping the current image while loading and
            // fading the new one in over 300 ms; it still caches in memory.
            displayOptionsNoCache = createDisplayOptionsBuilder().resetViewBeforeLoading(false)
                    .displayer(new FadeInDisplayer(300))
                    .build();
        }
        displayOptionsNoCache.getDecodingOptions().inSampleSize = 1;
        return displayOptionsNoCache;
    }

    private int getReferenceCount() {
        return referenceCount;
    }

    private synchronized void initImageLoader(Context appContext) {
        AppLog.debug("[ AUILViewerImageLoader ] - init");
        // Get Memory Class
        int memClass = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024;
        // Memory class is in megabytes, so a class of 192 gives 201326592 bytes and a cache of
        // 50331648 bytes.
        int cacheSizeLargeHeap = memClass / 4;
        try {
            // If the large memory class can be read it replaces the first figure; on any exception
            // the normal-class size stays.
            memClass = ((ActivityManager) AppGlobalApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass() * 1024 * 1024;
            cacheSizeLargeHeap = memClass / 4;
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .threadPoolSize(4)
                .threadPriority(4)
                .memoryCache(new LruMemoryCache(cacheSizeLargeHeap))        // 1/4 of allocated VM heap size
                .imageDownloader(new BaseImageDownloader(appContext))
                .imageDecoder(new BitmapDecoder(false))
                .defaultDisplayImageOptions(getDisplayOptions())
                .build();

        // The configuration is applied to the instance returned by getInstance().
        ViewerImageLoader.getInstance().init(config);
    }

    private void decreaseReferenceCount() {
        this.referenceCount--;
    }

    /*
     *
     * CONTROL
     *
     */

    @Override
    public void resumeLoading() {
        this.resume();
    }

    @Override
    public void pauseLoading() {
        this.pause();
    }

    @Override
    public void clearCache() {
        if (this.isInited()) { this.clearMemoryCache(); }
    }

    @Override
    public boolean isInitialized() {
        return this.isInited();
    }

    @Override
    public void release() {
        try {
            decreaseReferenceCount();
            // Clears the memory cache before destroying so its bitmaps are dropped; while the
            // count is still 1 or more nothing is torn down.
            if (isInited() && getReferenceCount() < 1) {
                clearMemoryCache();
                destroy();
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    @Override
    public void acquire(Context appContext) {
        // The count rises on every call, even when the loader was already initialized.
        if (!this.isInited()) {
            initImageLoader(appContext);
        }
        this.increaseReferenceCount();
    }

    /*
     *
     * Image Display
     *
     */

    @Override
    public void displayImage(final String url,
                             ImageView imageView,
                             ImageSize imageSize,
                             boolean isClean,
                             final ImageLoadingListener listener) {

        // Returns without calling the listener when the loader is not initialized.
        if (!this.isInited()) { return; }

        // Cancels any load still bound to this view so an earlier URL cannot land in it after this
        // one.
        cancelDisplayTask(imageView);
        // isClean picks the fade-in set that leaves the old image in place; otherwise the view is
        // cleared first.
        DisplayImageOptions options = isClean ? this.getDisplayOptionsNoCache() : this.getDisplayOptions();

        displayImage(url, new ImageViewAware(imageView), options, toImageSize(imageSize),
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    // Adapts the library callbacks to the app listener and drops the FailReason;
                    // listener must be non-null because every callback calls it.
                    @Override public void onLoadingStarted(String imageUri, View view) {listener.onLoadingStarted(imageUri, view);}
                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { listener.onLoadingComplete(imageUri, view, loadedImage); }
                    @Override public void onLoadingCancelled(String imageUri, View view) {listener.onLoadingCancelled(imageUri, view);}
                    @Override public void onLoadingFailed(String imageUri, View view, FailReason loadFailure) { listener.onLoadingFailed(imageUri, view); }
                }, null);
    }

    @Override
    public Bitmap getCachedBitmap(Context appContext, String pathAndPrefix, int prefixSize) {
        // Lookups initialize the loader on demand but leave the reference count alone, so a later
        // release can still destroy it.
        if (!this.isInited()) { initImageLoader(appContext); }
        return ImageCacheLookup.getCachedBitmapByPrefix(getMemoryCache(),
                pathAndPrefix,
                prefixSize);
    }

    @Override
    public boolean hasCachedBitmap(Context context, String key, int prefixSize) {
        if (!this.isInited()) { initImageLoader(context); }
        return ImageCacheLookup.hasCachedKeyWithPrefix(getMemoryCache(),
                key,
                prefixSize);
    }

    @Override
    public int getCachedImageCount(Context context) {
        if (!this.isInited()) { initImageLoader(context); }
        // Counts every key in the memory cache.
        return getMemoryCache().keys().size();
    }

     /*
     *
     * Download
     *
     */

    @Override
    public void preload(String url, ImageSize imageSize) {
        if(!this.isInited()) { return; }
        // Loads into the memory cache only, since the options turn off disk caching; the empty
        // listener ignores the result.
        loadImage(url, toImageSize(imageSize), getDisplayOptions(), new SimpleImageLoadingListener());
    }
}
