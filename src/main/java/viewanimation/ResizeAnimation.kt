/*
 * Animates a view's layout width from its width at construction to targetWidth, so 100 to 300 at
 * time 0.5 gives 200, relaying out every frame.
 */
package viewanimation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class ResizeAnimation(private val targetView: View, private val targetWidth: Int) : Animation() {
    private var startWidth: Int = targetView.width
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        targetView.layoutParams.width = startWidth + ((targetWidth - startWidth) * interpolatedTime).toInt()
        targetView.requestLayout()
    }
}
