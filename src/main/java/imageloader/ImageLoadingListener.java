package imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Every callback defaults to doing nothing, so implementers override only what they need.
 */
public interface ImageLoadingListener
{
    default void onLoadingStarted(String useless, View ifView) {}
    default void onLoadingComplete(String useless, View ofView, Bitmap ofBmp) {}
    default void onLoadingCancelled(String useless, View ifView) {}
    default void onLoadingFailed(String useless, View ifView) {}
}
