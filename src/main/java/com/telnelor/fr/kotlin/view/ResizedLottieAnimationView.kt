/*
 * Sizes the view from the height it is offered. When a drawable is present, the width is that
 * height scaled by the drawable's intrinsic aspect ratio and rounded down; otherwise normal
 * measuring applies.
 */
package com.telnelor.fr.kotlin.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

class ResizedLottieAnimationView(context: Context, attrs: AttributeSet?) : LottieAnimationView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawable = drawable
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            // For example, a height of 300 with a 200×100 drawable gives a width of 600.
            val desiredWidth = heightSize.toDouble() * drawable.intrinsicWidth / drawable.intrinsicHeight
            setMeasuredDimension(Math.floor(desiredWidth).toInt(), heightSize)
        }
    }
}
