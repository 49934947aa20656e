/*
 * Shows a loading dialog that cannot be cancelled, whose image background runs a frame animation
 * once displayed.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import app.binding.ImageTextItemBinding2
import app.res.AppResourceIds

class LoadingDialog(context: Context): Dialog(context, AppResourceIds.ThemeRes.loadingDialogTheme) {
	private lateinit var binding : ImageTextItemBinding2
	
	private fun disableCancel() {
		setCancelable(false)
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ImageTextItemBinding2.inflate(this.layoutInflater)
		setContentView(binding.root)
		disableCancel()
	}
	
	/**
	 * The animation starts after super.show() because binding exists only once onCreate has run;
	 * the cast throws if the background is not an AnimationDrawable.
	 */
	override fun show() {
		super.show()
		
		(binding.badgeImage.background as AnimationDrawable).start()
	}
}
