/*
 * Makes back a two-step exit for a ComponentActivity: building the object registers an
 * always-enabled back callback bound to the activity's lifecycle, so no further call is needed. A
 * first press arms exitPending and shows a toast, and a main-thread post disarms it after 5000 ms;
 * a press while armed runs exitCallback, if one was given, and then finishes the activity.
 */
package app.common.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import app.res.R

class DoubleBackPressHandler(
    activity: ComponentActivity,
    private val exitCallback: (() -> Unit)? = null
) {
    companion object

    private var exitPending = false

    init {
        activity.onBackPressedDispatcher
            .addCallback(activity, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (exitPending) {
                        exitCallback?.invoke()
                        activity.finish()
                    } else {
                        exitPending = true

                        showExitHint(activity)

                        // a second back press within five seconds closes the activity
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({ exitPending = false }, 5 * 1000L)
                    }
                }
            })
    }

    private fun showExitHint(context: Context) {
        context.showToastRes(R.string.back_press_exit_message)
    }
}
