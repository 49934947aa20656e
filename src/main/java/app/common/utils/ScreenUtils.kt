/*
 * Reads screen metrics and the device's ANDROID_ID without keeping state. getScreenWidth picks
 * between the display metrics and the visible window frame, and falls back to the default display
 * size when the width comes out below 10 pixels or anything throws; getScreenHeight reads the
 * default display size directly.
 */
package app.common.utils

import analytics.SystemUiController
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.provider.Settings
import kotlin.math.max
import bl.AppLog

class ScreenUtils {

    companion object {

        @JvmStatic
        fun getScreenWidth(activity: Activity): Int {

            try {
                val finalWidth: Int
                val view = activity.window.decorView

                val rect = Rect()

                view.getWindowVisibleDisplayFrame(rect)

                var width = rect.right

                val displayMetrics = activity.resources.displayMetrics

                // Landscape with the status bar shown uses the larger side of the visible frame:
                // right 2340 and bottom 1080 give 2340.
                if (SystemUiController.shouldHideStatusBar() || activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
                    width = displayMetrics.widthPixels
                else {
                    val height = rect.bottom

                    finalWidth = max(height, width)
                    // A width under 10 throws, which lands in the catch and its display-size
                    // fallback.
                    if (finalWidth < 10) throw Exception("width is too small")
                    return finalWidth
                }

                if (width < 10) throw Exception("width is too small")

                return width

            } catch (exception: Exception) {
                AppLog.recordThrowable(exception)
                val point = android.graphics.Point()
                activity.windowManager.defaultDisplay.getSize(point)
                return point.x
            }
        }


        fun getScreenHeight(activity: Activity): Int {
            val display = activity.windowManager.defaultDisplay
            val screenSize = Point()

            display.getSize(screenSize)
            return screenSize.y
        }

        @JvmStatic
        fun getAndroidId(context: Context): String? = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }
}
