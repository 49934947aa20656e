/*
 * Shows a confirmation dialog with a message and two text buttons from TripleTextBinding:
 * firstText holds the message, thirdText runs the positive action and secondText runs the negative
 * action. onCreate inflates the binding first, because window sizing, text filling and listener
 * attachment all come after it and the last two read the lateinit binding. By default, the
 * positive action opens the system settings screen and then finishes the activity, and the
 * negative action only finishes it.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import app.binding.TripleTextBinding
import res.DimenRes
import app.res.StringRes
import res.StyleRes

class ConfirmDialog(
    activity: Activity,
    private val messageRes:Int = StringRes.defaultDialogMessage,
    private val positiveButtonTextRes:Int = StringRes.defaultPositiveButtonText,
    private val positiveAction:()->Unit = { activity.startActivity(Intent(Settings.ACTION_SETTINGS)); activity.finish() },
    private val negativeAction:()->Unit = { activity.finish() }
    ): AppCompatDialog (activity, StyleRes.dialogTheme) {
    // Assigned only in onCreate, so any read before onCreate throws
    // UninitializedPropertyAccessException.
    private lateinit var binding:TripleTextBinding

    private fun bindClickListeners(){
        binding.thirdText.setOnClickListener { onPositiveClick(it) }
        binding.secondText.setOnClickListener { onNegativeClick(it) }
    }

    private fun onPositiveClick(v: View) {
        positiveAction()
    }

    private fun onNegativeClick(v: View) {
        negativeAction()
    }

    private fun bindTexts(){
        binding.thirdText.text = context.getString(positiveButtonTextRes)
        binding.firstText.text = context.getString(messageRes)
    }

    private fun setDialogWidth(){
        val params = window?.attributes
        params?.apply{
            width = context.resources.getDimensionPixelSize(DimenRes.dialogWidth);
            height = WindowManager.LayoutParams.WRAP_CONTENT;      // wrap vertical
        }
        window?.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TripleTextBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // Back presses and outside taps cannot dismiss the dialog, so the user leaves it through
        // one of the two text buttons.
        setCancelable(false)
        setDialogWidth()
        bindTexts()
        bindClickListeners()
    }
}
