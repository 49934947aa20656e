package app.common.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * dp to pixel conversion at the device density (the system resources, so no context is needed).
 */
object DimenUtils {

    /** dp to whole pixels, e.g. 16 dp at density 3.0 gives 48. */
    @JvmStatic
    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()

    /** Same as dpToPx. */
    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)
}
