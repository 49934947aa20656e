package app.network;

import android.content.Context;

import imageloader.BaseManager;
import imageloader.ImageConfig;

import diskcache.DiskCacheFactory;

public class ImageLoaderManager extends BaseManager {
    private static volatile ImageLoaderManager instance = null;

    /**
     * Double-checked locking on BaseManager.class. The volatile field makes a fully constructed
     * instance visible to other threads.
     */
    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (BaseManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling again after initialization is a no-op. It passes 4 to both the decode and download
     * executor settings.
     */
    public void initialize(Context context) {
        if (instance.isInitialized()) {
            return;
        }

        instance.init(new ImageConfig.ImageConfigBuilder(context)
                .addDecodeExecutor(4)
                .addDownloadExecutor(4)
                .addDiskCacheFactory(new DiskCacheFactory(context))
                .build());
    }
}
