package com.telnelor.fr.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * An image span that draws a drawable (an avatar or its default image) in place of its text,
 * moved by offsetX and offsetY pixels from where ImageSpan would draw it.
 */
class AvatarSpan(
    context: Context,
    @DrawableRes resourceId: Int,
    private val offsetX: Int,
    private val offsetY: Int
) : ImageSpan(context, resourceId) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()
        canvas.translate(offsetX.toFloat(), offsetY.toFloat())
        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        canvas.restore()
    }
}
