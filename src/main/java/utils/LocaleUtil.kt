package utils

import android.content.Context
import android.view.View

/** Locale helpers. */
object LocaleUtil {
    /** True when the context's current locale lays text out right to left. */
    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
