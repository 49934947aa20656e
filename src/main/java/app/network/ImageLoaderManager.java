/*
 * Holds one lazily created image loader and gives it a fixed configuration once. getInstance
 * creates the shared object on first use; initialize configures that shared object rather than the
 * receiver.
 */
package app.network;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageLoaderManager extends ImageLoader {
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ImageLoaderManager instance = null;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        // Repeat calls are no-ops, so the configuration from the first context stays in effect.
        if (instance.isInited()) {
            return;
        }

        // Four download threads at priority 4, fetching through the library's basic downloader for
        // this context.
        instance.init(new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(4)
                .threadPriority(4)
                .imageDownloader(new BaseImageDownloader(context))
                .build());
    }
}
