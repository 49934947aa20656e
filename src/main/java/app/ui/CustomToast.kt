package app.ui

import android.content.Context
import android.widget.Toast

/**
 * The app's toast factory. create gives a toast whose view the caller may replace (a custom
 * layout); makeText gives a plain text toast ready to show.
 */
object CustomToast {

    @JvmStatic
    fun create(context: Context, text: CharSequence, duration: Int): Toast =
        Toast.makeText(context.applicationContext ?: context, text, duration)

    @JvmStatic
    fun makeText(context: Context, text: CharSequence, duration: Int): Toast =
        create(context, text, duration)
}
