package imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import logging.AppLog;
import bf.LruMemoryCacheWrapper;
import core.BaseManager;
import core.DisplayOptions;
import core.ImageConfig;
import com.telnelor.fr.application.AppGlobalApplication;
import displayer.FadeInDisplayer;
import download.DiskCacheFactory;
import aware.ImageViewAware;
import imaging.ImageSize;
import imaging.LoadFailure;
import imaging.ScaleType;
import listeners.ImageLoadingProgressListener;

/**
 * A reference-counted singleton: acquire initializes on demand and counts, and release destroys
 * the loader once the count drops below 1.
 */
public class ViewerImageLoader extends BaseManager implements ImageLoaderApi {

    private DisplayOptions displayOptions;
    private DisplayOptions displayOptionsNoCache;
    private static volatile ViewerImageLoader instance;
    /**
     * Counts acquire calls not yet matched by a release call.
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

    private ImageSize toImageSize(ViewerLinkResolver viewerLink) {
        return new ImageSize(viewerLink.getWidth(), viewerLink.getHeight());
    }

    private DisplayOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = createDisplayOptionsBuilder().build();
        }
        // Reset on every fetch so each load starts at full resolution, whatever an earlier load
        // left in the shared decoding options.
        displayOptions.getDecodingOptions().inSampleSize = 1;
        return displayOptions;
    }

    private DisplayOptions.DisplayOptionsBuilder createDisplayOptionsBuilder() {
        return new DisplayOptions.DisplayOptionsBuilder().resetViewBeforeLoading(true)
                                                         .cacheOnDisk(false)
                                                         .cacheInMemory(true)
                                                         .imageScaleType(ScaleType.EXACTLY)
                                                         .bitmapConfig(Bitmap.Config.ARGB_8888);
    }

    public static ViewerImageLoader getInstance() {
        if (instance == null) {
            // Double-checked creation; the volatile field keeps the second check reliable.
            synchronized (BaseManager.class) {
                if (instance == null) {
                    instance = new ViewerImageLoader();
                }
            }
        }

        return instance;
    }

    private DisplayOptions getDisplayOptionsNoCache() {
        if (displayOptionsNoCache == null) {
            // Same as the default options, except the view keeps its old image while loading and
            // new images fade in over 300 ms.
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
        // Use 1/4th of the available memory for this memory cache.
        int cacheSize = memClass / 4;
        // Starts at a quarter of the normal memory class, in bytes. It is replaced below when the
        // large memory class can be read.
        int cacheSizeLargeHeap = memClass / 4;
        try {
            // The large memory class is in MB, so 512 becomes 536,870,912 bytes and gives a
            // 134,217,728-byte cache. On failure the error is logged and the normal-class size is
            // kept.
            memClass = ((ActivityManager) AppGlobalApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass() * 1024 * 1024;
            cacheSizeLargeHeap = memClass / 4;
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
        }

        ImageConfig config = new ImageConfig.ImageConfigBuilder(appContext)
                .threadPoolSize(4)
                .threadPriority(4)
                .memoryCache(new LruMemoryCacheWrapper(cacheSizeLargeHeap))        // 1/4 of allocated VM heap size
                .imageDownloader(new DiskCacheFactory(appContext))
                .imageDecoder(new BitmapDecoder(false))
                .defaultDisplayOptions(getDisplayOptions())
                .build();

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
            // Destroys only when initialized and no acquire remains outstanding; the memory cache
            // is cleared first.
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
        // Initializes on first acquire and again after a release has destroyed the loader.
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
                             ViewerLinkResolver viewerLink,
                             boolean isClean,
                             final ImageLoadingListener listener) {

        // When the loader is not acquired nothing is displayed and the listener is never called.
        if (!this.isInited()) { return; }

        // Cancels any pending task for this view, so an earlier request cannot overwrite this
        // image.
        cancelDisplayTask(imageView);
        DisplayOptions options = isClean ? this.getDisplayOptionsNoCache() : this.getDisplayOptions();

        displayImage(url, new ImageViewAware(imageView), options, toImageSize(viewerLink),
                new listeners.ImageLoadingListener() {
                    @Override public void onLoadingStarted(String s, View view) {listener.onLoadingStarted(s, view);}
                    @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) { listener.onLoadingComplete(s, view, bitmap); }
                    @Override public void onLoadingCancelled(String s, View view) {listener.onLoadingCancelled(s, view);}
                    // The LoadFailure detail is dropped; the app listener only learns that loading
                    // failed.
                    @Override public void onLoadingFailed(String s, View view, LoadFailure loadFailure) { listener.onLoadingFailed(s, view); }
                }, null);
    }

    @Override
    public Bitmap getCachedBitmap(Context appContext, String pathAndPrefix, int prefixSize) {
        // Lookups initialize the loader when needed but do not add a reference, so they don't keep
        // it alive.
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
        // Counts the keys currently held in the memory cache.
        return getMemoryCache().keys().size();
    }

     /*
     *
     * Download
     *
     */

    @Override
    public void preload(String url, ViewerLinkResolver viewerLink) {
        // Does nothing when not initialized; otherwise loads with the default options, which cache
        // in memory.
        if(!this.isInited()) { return; }
        loadImage(url, toImageSize(viewerLink), getDisplayOptions(), new ImageLoadingProgressListener());
    }
}
