/*
 * Shows toasts one call at a time, using toastReady to block re-entry while a toast is being
 * built. On API 26 and below it reuses one Toast and only changes its text; on later versions it
 * makes a new Toast for each call. Error toasts use LENGTH_LONG and all others use LENGTH_SHORT.
 */
package com.telnelor.fr.base

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import bl.AppLog
import app.res.AppResourceIds

class ToastHelper(private val context: Context) {
    companion object

    private var toastReady = true
    private var toast: Toast? = null

    /**
     * Shows the toast 100 ms later on the main looper.
     */
    fun showToastDelayed(messageResId: Int) {
        Handler(Looper.getMainLooper()).postDelayed({ showToastNow(messageResId) }, 100)
    }

    private fun showToastNow(messageResId: Int) {
        showToastInternal(messageResId)
    }

    fun showNetworkErrorToast() {
        showToastInternal(AppResourceIds.StringRes.networkError, Toast.LENGTH_LONG)
    }

    fun showUnknownErrorToast() {
        showToastInternal(AppResourceIds.StringRes.unknownError, Toast.LENGTH_LONG)
    }

    private fun showToastInternal(messageResId: Int, duration: Int = Toast.LENGTH_SHORT) {
        try {
            if (!toastReady) return

            toastReady = false

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                if (toast == null) {
                    toast = Toast.makeText(context, messageResId, duration).apply { show() }
                } else {
                    toast?.apply {
                        setText(messageResId)
                        show()
                    }
                }
            } else {
                toast = Toast.makeText(context, messageResId, duration)
                toast?.show()
            }

            toastReady = true
        } catch (e: Exception) {
            // The flag is restored on failure too, so one exception does not block all later
            // toasts.
            toastReady = true
            AppLog.recordThrowable(e)
        }
    }
}
