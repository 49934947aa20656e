/*
 * Lets fragments ask their hosting activity for dialogs and progress UI: onAttach casts the host
 * Context to DialogController, and every helper forwards to that stored controller through a safe
 * call, so before attach or with a host that does not implement it each call does nothing.
 */
package com.telnelor.fr.base

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import bl.AppLog
import res.Strings

/**
 * BaseDialogFragment
 */
open class BaseDialogFragment : Fragment() {

    /**
     * Assigned only in onAttach and never cleared in this class.
     */
    private var listener: DialogController? = null

    fun hideProgress() {
        listener?.hideProgress()
    }

    fun showProgress() {
        listener?.hideDialog()
    }

    fun dismissDialog() {
        listener?.dismissMessage()
    }

    fun openConfirmDialog(message: String,
                          positiveButtonLabel: String,
                          negativeButtonLabel: String,
                          neutralButtonLabel: String? = null,
                          isCenter: Boolean = false,
                          disableCanceledOnTouchOutside: Boolean = false,
                          positiveButtonRunnable: Runnable,
                          negativeButtonRunnable: Runnable? = null) {
        // Packs every argument into one ConfirmDialog; an omitted neutral label or negative
        // runnable reaches it as null.
        listener?.showDialog(ConfirmDialog(message = message,
                positiveButtonLabel = positiveButtonLabel,
                negativeButtonLabel = negativeButtonLabel,
                neutralButtonLabel = neutralButtonLabel,
                isCenter = isCenter,
                disableCanceledOnTouchOutside = disableCanceledOnTouchOutside,
                positiveButtonRunnable = positiveButtonRunnable,
                negativeButtonRunnable = negativeButtonRunnable))
    }

    /**
     * A cancelable dialog may also be closed by a touch outside it. The negative click is optional.
     */
    fun showConfirmDialog(message: String,
                          positiveButtonLabel: String,
                          negativeButtonLabel: String,
                          isCancelable: Boolean = false,
                          onPositiveClick: () -> Unit,
                          onNegativeClick: (() -> Unit)? = null) {
        // Inverts isCancelable into disableCanceledOnTouchOutside and wraps the lambdas as
        // Runnables; a null onNegativeClick stays null instead of becoming an empty Runnable, and
        // the neutral label and centering keep their defaults.
        openConfirmDialog(message = message,
                positiveButtonLabel = positiveButtonLabel,
                negativeButtonLabel = negativeButtonLabel,
                disableCanceledOnTouchOutside = !isCancelable,
                positiveButtonRunnable = Runnable { onPositiveClick() },
                negativeButtonRunnable = onNegativeClick?.let { Runnable { it() } })
    }

    fun openNoticeDialog(message: String, runnable: Runnable? = null) {
        listener?.showMessage(message, runnable)
    }

    /**
     * Uses Strings.default_error_message when the caller passes no resource id.
     */
    fun showErrorToastMessage(@StringRes stringRes: Int = Strings.default_error_message) {
        listener?.showProgress(stringRes)
    }

    fun showRetryDialog() {
        listener?.cancelProgress()
    }

    fun dismissAll() {
        listener?.dismissAll()
    }

    fun showLoadingDialog() {
        listener?.cancelAll()
    }

    fun hideLoadingDialog() {
        listener?.dismissProgress()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is caught and logged rather than crashing attach, and listener is left
            // unchanged.
            listener = (context as DialogController)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }
}
