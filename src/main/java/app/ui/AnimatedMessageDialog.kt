/*
 * Shows a dialog that plays a raw animation resource above a string resource and closes itself
 * when the animation ends or the content is tapped. onCreate inflates the binding and wires up the
 * animation, the text and the click handler. show() then starts playback, which relies on
 * super.show() having run onCreate first.
 */
package app.ui

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import app.binding.LottieTextBinding
import app.res.AppResourceIds

class AnimatedMessageDialog(context: Context,
														@RawRes private val animationRes: Int,
														@StringRes private val messageRes: Int,
														@StyleRes themeResId: Int = AppResourceIds.ThemeRes.messageDialogTheme): AppCompatDialog(context, themeResId) {
	private lateinit var binding: LottieTextBinding
	
	/**
	 * Loads the raw animation and dismisses the dialog from onAnimationEnd, so a finished playback
	 * closes it without user action.
	 */
	private fun setupAnimation() {
		binding.animationView.setAnimation(animationRes)
		binding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationRepeat(animation: Animator) {
				
			}
			
			override fun onAnimationEnd(animation: Animator) {
				dismiss()
			}
			
			override fun onAnimationCancel(animation: Animator) {
				// no op
			}
			
			override fun onAnimationStart(animation: Animator) {
				// no op
			}
		})
	}
	
	private fun setupMessage() {
		binding.textView.text = context.getString(messageRes)
	}
	
	private fun setupDismissOnClick() {
		binding.root.setOnClickListener {
			onDismissClick(this, it)
		}
	}
	
	private fun onDismissClick(dialog: AnimatedMessageDialog, @Suppress("UNUSED_PARAMETER") view: View) {
		dialog.dismiss()
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// binding is assigned only here; show() can use it because super.show() runs onCreate on
		// first display.
		binding = LottieTextBinding.inflate(LayoutInflater.from(context))
		setContentView(binding.root)
		
		setupAnimation()
		setupMessage()
		setupDismissOnClick()
	}
	
	override fun show() {
		super.show()
		binding.animationView.playAnimation()
	}
	
	
}
