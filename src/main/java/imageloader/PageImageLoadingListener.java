/*
 * Reacts to one page image's load events by changing the visibility of two views. The spinner is
 * shown when loading starts and hidden on completion, cancellation or failure, while the image
 * view is revealed only on success. The page data is kept alongside the views for subclasses.
 */
package imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telnelor.fr.vo.product.ProductEpisodePageDownloadData;

/**
 * Listener for one viewer page: shows the page's spinner while its image loads, then shows the
 * image view and hides the spinner when loading ends.
 */
public class PageImageLoadingListener implements ImageLoadingListener {

    /**
     * The fields may be null. Each callback checks its view before touching it, so a listener
     * built without a spinner still works.
     */
    protected final ImageView imageView;
    protected final ProgressBar progressBar;
    protected final ProductEpisodePageDownloadData pageData;

    public PageImageLoadingListener(ImageView imageView, ProgressBar progressBar, ProductEpisodePageDownloadData pageData) {
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.pageData = pageData;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (progressBar != null) { progressBar.setVisibility(View.VISIBLE); }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (progressBar != null) { progressBar.setVisibility(View.GONE); }
        if (imageView != null) { imageView.setVisibility(View.VISIBLE); }
    }

    /**
     * Cancellation and failure leave the image view's visibility as it was; only onLoadingComplete
     * makes it visible.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (progressBar != null) { progressBar.setVisibility(View.GONE); }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view) {
        if (progressBar != null) { progressBar.setVisibility(View.GONE); }
    }
}
