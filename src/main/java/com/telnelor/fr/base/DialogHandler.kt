/*
 * Shows and tears down an activity's dialogs: one confirm dialog built from a ConfirmDialog, one
 * single-button message dialog, and one reusable progress dialog with a colored background. The
 * show methods skip work when the activity is finishing or destroyed, and they record exceptions
 * through AppLog instead of throwing. Progress can be shown or hidden at once or after a delay;
 * pendingAction holds the last request, and a delayed callback acts only if no opposite request
 * came in before it fired. Registered as a lifecycle observer, it hides cancelable progress on
 * pause and dismisses everything on destroy.
 */
package com.telnelor.fr.base

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.res.ThemeRes
import app.ui.ColorBackgroundDialog
import app.ui.LoadingDialog
import bl.AppLog
import util.convertCase

class DialogHandler(private val activity: Activity) : DefaultLifecycleObserver {

    private var messageDialog: AlertDialog? = null
    private var dataDialog: AlertDialog? = null
    private var progressDialog: ColorBackgroundDialog? = null
    private val loadingDialogLazy = lazy { LoadingDialog(activity) }
    /**
     * Holds the last requested progress state. Every show or hide request sets it, and the delayed
     * callbacks read it to decide whether they are still wanted.
     */
    private var pendingAction: PendingAction = PendingAction.CANCEL

    /**
     * A call made while the previous confirm dialog is still showing is dropped, not queued.
     */
    fun showDialog(dialogData: ConfirmDialog) {
        if (isActivityGone(activity)) return

        dataDialog?.let {
            if (it.isShowing) return
        }

        try {
            AlertDialog.Builder(activity, ThemeRes.alertDialogTheme).apply{
                setCancelable(true)
                if (dialogData.title != null) {
                    setTitle(dialogData.title)
                }
                setMessage(dialogData.message)
                if (dialogData.view != null) {
                    setView(dialogData.view)
                }

                setPositiveButton(convertCase(dialogData.positiveButtonLabel)) { dialog, which ->
                    handlePositiveClick(dialogData, dialog, which)
                }
                setNegativeButton(convertCase(dialogData.negativeButtonLabel)) { dialog, which ->
                    handleNegativeClick(dialogData, dialog, which)
                }

                // The neutral button is added only when a label is given and convertCase returns a
                // non-null value for it.
                dialogData.neutralButtonLabel?.let {
                    val label = convertCase(it)
                    if (label != null) {
                        setNeutralButton(label) { dialog, which -> handleNeutralClick(dialog, which) }
                    }
                }

                dialogData.onCancel?.let { setOnCancelListener(it) }
                dataDialog = create().apply { show() }
            }

            // These calls run after create, so they override the builder's setCancelable(true).
            // With disableCanceledOnTouchOutside set, neither back nor an outside tap closes the
            // dialog.
            if (dialogData.disableCanceledOnTouchOutside) {
                dataDialog?.setCancelable(false)
                dataDialog?.setCanceledOnTouchOutside(false)
            } else {
                dataDialog?.setCancelable(true)
                dataDialog?.setCanceledOnTouchOutside(true)
            }

            // Only the message and the positive and negative buttons are centered; the neutral
            // button keeps its gravity.
            if (dialogData.isCenter) {
                dataDialog?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
                dataDialog?.findViewById<Button>(android.R.id.button1)?.gravity = Gravity.CENTER
                dataDialog?.findViewById<Button>(android.R.id.button2)?.gravity = Gravity.CENTER
            }

            // Each button is given a 10000-pixel width request and loses all-caps styling, so its
            // label shows in the case convertCase produced.
            dataDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setWidth(10000)
            dataDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setWidth(10000)
            dataDialog?.getButton(AlertDialog.BUTTON_NEUTRAL)?.setWidth(10000)
            dataDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isAllCaps = false
            dataDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.isAllCaps = false
            dataDialog?.getButton(AlertDialog.BUTTON_NEUTRAL)?.isAllCaps = false

        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Cancelling, rather than dismissing, also triggers any OnCancelListener taken from
     * dialogData.onCancel, so that listener fires on button clicks as well.
     */
    private fun handlePositiveClick(dialogData: ConfirmDialog, dialog: DialogInterface, which: Int) {
        dialog.cancel()
        dialogData.positiveButtonRunnable?.run()
    }

    private fun handleNegativeClick(dialogData: ConfirmDialog, dialog: DialogInterface, which: Int) {
        dialog.cancel()
        dialogData.negativeButtonRunnable?.run()
    }

    /**
     * The neutral button only closes the dialog; it has no runnable.
     */
    private fun handleNeutralClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    /**
     * Like showDialog, it ignores a call while the previous message dialog is still showing.
     * cancelable defaults to false, so back cannot close the dialog unless the caller allows it.
     */
    fun showMessage(message: String, positiveButtonMessage: String, runnable: Runnable?, cancelable: Boolean = false, listener: DialogInterface.OnCancelListener? = null) {
        if (isActivityGone(activity)) return

        messageDialog?.let {
            if (it.isShowing) return
        }

        try {
            AlertDialog.Builder(activity, ThemeRes.alertDialogTheme).apply {
                this.setCancelable(cancelable)
                this.setMessage(message)
                this.setPositiveButton(convertCase(positiveButtonMessage)) { dialog, which ->
                    handleMessageClick(runnable, dialog, which)
                }
                listener?.let { setOnCancelListener(it) }
                messageDialog = create().apply { show() }
                messageDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isAllCaps = false
                messageDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.isAllCaps = false
                messageDialog?.getButton(AlertDialog.BUTTON_NEUTRAL)?.isAllCaps = false
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * cancel also fires the listener passed to showMessage, if one was given.
     */
    private fun handleMessageClick(runnable: Runnable?, dialog: DialogInterface, which: Int) {
        dialog.cancel()
        runnable?.run()
    }

    // Hides the progress dialog, after a short delay when [delayed] is set.
    fun hideProgress(delayed: Boolean = false) {
        if (delayed) {
            hideProgressDelayed()
        } else {
            cancelProgressNow()
        }
    }

    /**
     * Sets pendingAction to CANCEL before closing, so a delayed show still waiting to run will
     * skip. The reference is dropped, so the next showProgress builds a new dialog.
     */
    private fun cancelProgressNow() {
        pendingAction = PendingAction.CANCEL
        try {
            progressDialog?.let {
                it.cancel()
                progressDialog = null
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Posts the hide 300 ms ahead on the main looper. Example: hideProgress(true) at 0 ms followed
     * by showProgress at 100 ms sets SHOW, so the hide at 300 ms does nothing and the progress
     * stays up.
     */
    private fun hideProgressDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({
            runDelayedHide()
        }, 300)
        pendingAction = PendingAction.CANCEL
    }

    private fun runDelayedHide() {
        try {
            if (!isActivityGone(activity) && pendingAction == PendingAction.CANCEL) {
                progressDialog?.let {
                    it.cancel()
                    progressDialog = null
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Sets SHOW first so that a pending delayed hide is overridden. progressDialog is null here
     * only if showProgress failed to create it, and then nothing appears.
     */
    private fun showProgressNow(color: Int) {
        pendingAction = PendingAction.SHOW
        try {
            if (!isActivityGone(activity)) {
                progressDialog?.let {
                    it.showWithBackgroundColor(color)
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Example: a delayed showProgress at 0 ms, then hideProgress() at 200 ms, sets CANCEL and
     * drops the dialog, so at 500 ms runDelayedShow finds CANCEL and shows nothing.
     */
    private fun showProgressDelayed(color: Int) {
        Handler(Looper.getMainLooper()).postDelayed({
            runDelayedShow(color)
        }, 500)
        pendingAction = PendingAction.SHOW
    }

    private fun runDelayedShow(color: Int) {
        try {
            if (!isActivityGone(activity) && pendingAction == PendingAction.SHOW) {
                progressDialog?.let {
                    it.showWithBackgroundColor(color)
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun isActivityGone(activity: Activity): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }


    private enum class PendingAction {
        SHOW, CANCEL
    }

    /**
     * Reuses one ColorBackgroundDialog across calls and creates it on first use or after a hide or
     * dismiss has cleared it. cancelable is applied on every call. colorRes is a color resource,
     * resolved without a theme.
     */
    fun showProgress(colorRes: Int, delayed: Boolean, cancelable: Boolean) {
        try {
            if (progressDialog == null) {
                progressDialog = ColorBackgroundDialog(activity, ThemeRes.loadingDialogTheme)
            }
            progressDialog?.setCancelable(cancelable)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }

        val showProgressColor = ResourcesCompat.getColor(activity.resources, colorRes, null)
        if (delayed) {
            showProgressDelayed(showProgressColor)
        } else {
            showProgressNow(showProgressColor)
        }
    }

    fun dismissDataDialog() {
        try {
            dataDialog?.dismiss()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    fun dismissMessageDialog() {
        try {
            messageDialog?.dismiss()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun dismissLoadingDialog() {
        getLoadingDialog().dismiss()
    }

    private fun dismissProgressDialog() {
        try {
            progressDialog?.dismiss()
            progressDialog = null
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Dismisses all four dialogs. Reading loadingDialogLazy here creates the LoadingDialog if it
     * was never used.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        dismissMessageDialog()
        dismissDataDialog()
        dismissLoadingDialog()
        dismissProgressDialog()
    }

    /**
     * Only a showing, cancelable progress dialog is hidden on pause, and at once; a non-cancelable
     * one stays up across the pause.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        progressDialog?.let {
            if (it.isShowing && it.isCancelable()) {
                hideProgress()
            }
        }
    }

    private fun getLoadingDialog(): LoadingDialog {
        return loadingDialogLazy.value
    }

    companion object
}
