/*
 * Lets web page JavaScript show a text popup through the injected showTextPopup, mapping a
 * position string to a Gravity value.
 */
package app.bridge

import android.content.Context
import android.view.Gravity
import android.webkit.JavascriptInterface
import app.common.utils.TextUtil

class ToastBridge constructor(
    private val context: Context,
    private val showTextPopup: (Context, String, Int) -> Unit
) {

    companion object

    /**
     * The match ignores case: "Top" gives TOP, "bottom" gives BOTTOM, and any other text gives
     * CENTER.
     */
    private fun toGravity(position: String): Int =
        when (position.lowercase()) {
            "top" -> Gravity.TOP
            "bottom" -> Gravity.BOTTOM
            else -> Gravity.CENTER
        }

    /*
        *show content text in popup with given [position] string(top, bottom, center)
     */
    @JavascriptInterface
    fun showToast(content: String?, position: String?) {
        if (TextUtil.isBlankOrNullString(content)) return

        // A null position falls back to center.
        val loGravity = position?.lowercase() ?: "center"
        val loGravityInt = toGravity(loGravity)

        showTextPopup.invoke(
            context,
            content!!,
            loGravityInt
        )
    }
}
