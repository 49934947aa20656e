/*
 * Places a drawable in the leading margin of a text's first line. The first line is indented by
 * margin, and draw paints the icon margin pixels to the left of the span's x, centred vertically.
 * getSize reports only the icon width and keeps the text's own font metrics, so a taller icon does
 * not make the line taller. The drawable is built by getDrawable and held through a weak
 * reference, so draw and getSize reuse it while it is alive.
 */
package app.common.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.style.ImageSpan
import android.text.style.LeadingMarginSpan
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

/**
 * 自定义文字处理，目前用于支持“文字+图像”的显示和换行，可根据需要进行扩展
 */
class IconSpan (private val context: Context, @DrawableRes private val drawableRes: Int,
                private val margin: Int,
                private val lineSpacingExtra: Int,
                private val iconWidth: Int? = null,
                private val iconHeight: Int? = null
): ImageSpan(context, drawableRes), LeadingMarginSpan.LeadingMarginSpan2 {

    private var drawableRef: WeakReference<Drawable>? = null

    private fun getCachedDrawable(): Drawable? {
        // The drawable property calls getDrawable below, which creates a new Drawable each time;
        // the weak reference lets the span reuse one until it is collected.
        return drawableRef?.get() ?: drawable.also {
            drawableRef = WeakReference(it)
        }
    }

    override fun getLeadingMarginLineCount(): Int { return 1 }

    override fun getLeadingMargin(first: Boolean): Int {
        // 目前仅处理第一行，其他行可按需扩展
        return if (first) margin else 0
    }

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
        // 目前不处理此回调
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        getCachedDrawable()!!.let { drawable ->
            canvas.save()
            // When the line bottom lies below the font bottom, the line carries extra spacing,
            // which is removed before halving: bottom 60, icon height 40 and lineSpacingExtra 10
            // give 5, then 6 after the extra pixel.
            val transY = if (bottom > paint.fontMetricsInt.bottom + y) {
                ((bottom - drawable.bounds.bottom) - lineSpacingExtra) / 2
            } else {
                (bottom - drawable.bounds.bottom) / 2
            }
            canvas.translate(x - margin, transY.toFloat() + 1)
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    override fun getDrawable(): Drawable? {
        return ContextCompat.getDrawable(context, drawableRes)?.apply {
            setBounds(0, 0, (iconWidth ?: intrinsicWidth), (iconHeight ?: intrinsicHeight))
        }
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        getCachedDrawable()!!.let { drawable ->
            val rect = drawable.bounds
            fm?.apply {
                val fmPaint = paint.fontMetricsInt
                ascent = fmPaint.ascent
                descent = fmPaint.descent
                top = fmPaint.top
                bottom = fmPaint.bottom
            }
            return rect.right
        }
    }
}
