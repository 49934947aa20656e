package util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Plain short toasts placed by gravity. */
object ToastUtil {
    /** Shows [messageResId] as a short toast at [gravity] (no offset). */
    @JvmStatic
    fun showToast(context: Context, @StringRes messageResId: Int, gravity: Int) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).apply {
            setGravity(gravity, 0, 0)
            show()
        }
    }
}
