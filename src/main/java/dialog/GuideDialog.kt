package dialog

import android.app.Activity
import android.app.AlertDialog
import guide.GuideDialogData

/**
 * A guide shown once: title, main and description text, a confirm button and, when enabled, the
 * clickable text as a second button.
 */
class GuideDialog(private val activity: Activity, private val data: GuideDialogData) {

    fun show(): AlertDialog {
        val builder = AlertDialog.Builder(activity)
            .setTitle(data.getTitle())
            .setMessage(data.getMainText() + "\n\n" + data.getDescText())
            .setPositiveButton(android.R.string.ok) { _, _ -> data.clickConfirm() }
        if (data.isClickableTextEnabled()) {
            builder.setNeutralButton(data.getClickableText()) { _, _ -> data.clickClickableText() }
        }
        return builder.show()
    }
}
