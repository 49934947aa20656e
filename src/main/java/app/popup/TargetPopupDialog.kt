package app.popup

import analytics.IntentNavigator
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.common.utils.loadImage
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds
import app.res.ThemeRes
import com.telnelor.fr.data.entities.popup.target.Target

/**
 * An image popup for a server target (product home, viewer end): the image opens the target's
 * scheme, the close button dismisses. Built like the main popup, without the "don't show" box.
 */
class TargetPopupDialog(activity: Activity, private val target: Target) : Dialog(activity, ThemeRes.PopupDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(IdIds.dialog_main_popup)
        findViewById<View>(ResourceIds.popup_checkbox)?.visibility = View.INVISIBLE
        findViewById<View>(ResourceIds.popup_close)?.setOnClickListener { dismiss() }
        val image = findViewById<ImageView>(ResourceIds.popup_image) ?: return
        val placeholder = DrawableIds.popup_placeholder
        image.loadImage(target.imageUrlX2, placeholder, placeholder)
        if (target.scheme.isNotBlank()) {
            image.setOnClickListener { view ->
                dismiss()
                IntentNavigator.openUrlWithParam(view.context, target.scheme, "target_popup - " + target.popupKey)
            }
        }
    }
}
