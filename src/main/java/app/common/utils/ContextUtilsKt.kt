/*
 * Context extensions: findActivity unwraps wrapper layers until it meets an Activity, and the
 * toast helpers show a toast from a string resource or from plain text, short by default.
 */
package app.common.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * 提供安全的activity获取能力
 */
fun Context.findActivity(): Activity {
    var context = this
    // An application context never reaches an Activity, so the loop ends and the exception below
    // is thrown.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("Permissions should be called in the context of an Activity")
}

/**
 * 使用字符串资源执行toast
 */
fun Context.showToastRes(@StringRes text: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

/**
 * 直接使用Context执行toast
 */
fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}
