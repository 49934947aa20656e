package app.popup

import analytics.UserPreferences
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import app.product.episode.ProductInfo
import app.res.ResourceIds
import app.usecase.DialogState

/**
 * The app's alert dialog: shows the layout named by DialogState.mode and fills the texts and
 * buttons the layout holds (android:id/title, message, summary, button1 = confirm,
 * button2 = cancel, closeButton, and ok_button_text for the confirm label).
 */
open class CustomAlertDialog(private val activity: Activity) : Dialog(activity) {
    private var alertData: DialogState = DialogState()

    fun setAlertData(state: DialogState) {
        alertData = state
        setCancelable(state.cancelable)
        setCanceledOnTouchOutside(state.dismissable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(alertData.mode)
        setText(android.R.id.title, alertData.title)
        setText(android.R.id.message, alertData.message)
        setText(android.R.id.summary, alertData.subMessage)
        setText(ResourceIds.ok_button_text, alertData.confirmText.ifEmpty { alertData.link })
        findViewById<View>(android.R.id.button1)?.setOnClickListener {
            dismiss()
            (alertData.onNext ?: alertData.onPlay)?.run()
        }
        findViewById<View>(android.R.id.button2)?.setOnClickListener {
            dismiss()
            alertData.onAction?.run()
        }
        findViewById<View>(android.R.id.closeButton)?.setOnClickListener {
            dismiss()
            alertData.onClose?.run()
        }
        if (!alertData.showCancelButton) findViewById<View>(android.R.id.button2)?.visibility = View.GONE
        if (!alertData.showCloseIcon) findViewById<View>(android.R.id.closeButton)?.visibility = View.GONE
        setOnCancelListener { alertData.onCancel?.run() }
    }

    private fun setText(id: Int, text: String) {
        val view = findViewById<View>(id)
        if (view is TextView && text.isNotEmpty()) {
            view.text = text
        }
    }

    companion object {
        /** Shows the dialog unless the activity is closing; returns it, or null when not shown. */
        @JvmStatic
        fun show(activity: Activity, state: DialogState): CustomAlertDialog? {
            if (activity.isFinishing) {
                return null
            }
            val dialog = CustomAlertDialog(activity)
            dialog.setAlertData(state)
            dialog.show()
            return dialog
        }

        /**
         * The time-saving dialog with a ticket count: it starts at the hours left until the free
         * charge (rounded up), at most the tickets the user holds.
         */
        @JvmStatic
        fun showProductDialog(activity: Activity, state: DialogState, product: ProductInfo): DalriVanTicketDialog {
            val remainMillis = (product.chargedAt?.let { it.time - System.currentTimeMillis() } ?: 0L).coerceAtLeast(0L)
            val remainHours = ((remainMillis + 3_599_999L) / 3_600_000L).toInt()
            val count = minOf(remainHours, UserPreferences.getInstance().userDalriVanTicketCount)
            val dialog = DalriVanTicketDialog(activity, count, product, state)
            if (!activity.isFinishing) {
                dialog.show()
            }
            return dialog
        }
    }
}
