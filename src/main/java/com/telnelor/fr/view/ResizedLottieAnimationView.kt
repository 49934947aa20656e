/*
 * Measures a Lottie view so that, once a drawable is set, its width follows the height scaled by
 * the drawable's intrinsic proportions.
 */
package com.telnelor.fr.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class ResizedLottieAnimationView(context: Context, attrs: AttributeSet) : LottieAnimationView(context, attrs) {
    // Keeps the drawable's aspect ratio: height comes from the spec, width is derived from it.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (val drawable = drawable) {
            null -> {}
            else -> {
                val height = View.MeasureSpec.getSize(heightMeasureSpec)
                // For example, height 300 with a 200x100 drawable gives a width of
                // floor(300*200/100) = 600.
                setMeasuredDimension(Math.floor((height.toDouble() * drawable.intrinsicWidth) / drawable.intrinsicHeight).toInt(), height)
                return
            }
        }
        // Runs only when no drawable is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
