/*
 * Wraps a plain Dialog with a fixed layout, makes the cancelable flag readable and adds a show
 * variant that colors the content background.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import app.res.AppResourceIds

class ColorBackgroundDialog(context: Context, theme: Int) : Dialog(context, theme) {
	private var cancelable = true
	
	fun isCancelable(): Boolean {
		return cancelable
	}
	
	override fun setCancelable(flag: Boolean) {
		super.setCancelable(flag)
		cancelable = flag
	}
	
	/**
	 * Shows first because the content view exists only once onCreate has run; the !! throws if it
	 * is still missing.
	 */
	fun showWithBackgroundColor(@ColorInt colorInt: Int) {
		super.show()
		findViewById<View>(android.R.id.content)!!.setBackgroundColor(colorInt)
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(AppResourceIds.IdIds.dialogLayout)
	}
	
}
