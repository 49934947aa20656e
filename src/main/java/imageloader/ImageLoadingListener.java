/*
 * Callbacks for image load progress; each method defaults to doing nothing, so implementers
 * override only the events they need.
 */
package imageloader;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener
{
    default void onLoadingStarted(String imageUri, View view) {}
    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
    default void onLoadingCancelled(String imageUri, View view) {}
    default void onLoadingFailed(String imageUri, View view) {}
}
