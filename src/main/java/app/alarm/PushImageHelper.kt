/*
 * Prepares large-icon bitmaps for push notifications. Target sizes come from the platform's
 * notification large-icon dimensions. A bundled drawable scaled to that size serves as the
 * fallback icon. Remote images are fetched through the image loader with no caching and handed
 * only to the caller's listener, and cropToSquare turns a loaded image into a centered square.
 */
package app.alarm

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.network.ImageLoaderManager
import app.res.DrawableIds
import com.telnelor.fr.application.AppGlobalApplication
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.assist.ViewScaleType
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.imageaware.NonViewAware

internal object PushImageHelper {
    /**
     * getDimension returns pixels for the current display, truncated here to Int for ImageSize.
     */
    private fun getLargeIconSize(): ImageSize {
        val res = AppGlobalApplication.getInstance().resources
        val width = res.getDimension(android.R.dimen.notification_large_icon_width).toInt()
        val height = res.getDimension(android.R.dimen.notification_large_icon_height).toInt()
        return ImageSize(width, height)
    }

    fun createDefaultLargeIcon(): Bitmap {
        val largeIconSize = getLargeIconSize()
        // Filtering is off, and the drawable is stretched to exactly the large-icon width and
        // height whatever its own aspect ratio.
        val srcBitmap = BitmapFactory.decodeResource(AppGlobalApplication.getInstance().resources, DrawableIds.defaultLargeIcon)
        return Bitmap.createScaledBitmap(srcBitmap, largeIconSize.width, largeIconSize.height, false)
    }

    fun loadImage(
        url: String,
        imageLoadingListener: ImageLoadingListener,
    ) {
        ImageLoaderManager.getInstance().initialize(AppGlobalApplication.getInstance())
        // NonViewAware ties the request to no view, so the bitmap reaches only the listener. It is
        // sized to fit inside the large-icon size, and with memory and disk caching off every push
        // downloads the image again.
        ImageLoaderManager.getInstance().displayImage(
            url,
            NonViewAware(url, getLargeIconSize(), ViewScaleType.FIT_INSIDE),
            DisplayImageOptions.Builder()
                .showStubImage(0)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build(),
            imageLoadingListener,
        )
    }

    fun cropToSquare(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val newWidth = if (width < height) {
            width
        } else {
            height
        }
        // When width < height this simplifies to width, so both branches give a square whose side
        // is min(width, height).
        val newHeight = if (width < height) {
            height - (height - width)
        } else {
            height
        }
        // Example: a 200x100 bitmap gives cropW = 100 - 50 = 50, so columns 50 to 149 are kept.
        // For 100x200, cropH = 50 keeps rows 50 to 149. The offset for the other axis is negative
        // but unused.
        val cropW = width / 2 - height / 2
        val cropH = height / 2 - width / 2

        return if (width < height) {
            Bitmap.createBitmap(bitmap, 0, cropH, newWidth, newHeight)
        } else {
            Bitmap.createBitmap(bitmap, cropW, 0, newWidth, newHeight)
        }
    }
}
