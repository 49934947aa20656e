/*
 * Sizes a product thumbnail image from its width, based on a thumbnail type read from a styled
 * attribute. When a type is set and a drawable is present, onMeasure checks whether the drawable
 * is nearly square and, if so, switches to FIT_CENTER with horizontal padding and a light
 * background, otherwise restoring the scale type and padding captured at construction. The height
 * is the width times a fixed rate for the type, or the drawable's own aspect ratio when the type
 * has no rate. The lazy values read thumbnailType on first use, which happens after init has set
 * it.
 */
package com.telnelor.fr.kotlin.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.telnelor.fr.R
import com.telnelor.fr.util.DisplayUtil
import bl.AppLog
import com.telnelor.fr.view.ResizableCustomImageView
import td.Styleable
import kotlin.math.abs
import kotlin.math.round

class ProductThumbnailImageView @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ResizableCustomImageView(context, attrs, defStyleAttr) {
    private enum class ThumbnailType(private val code: Int) {
        NONE(0),
        TILE(1),
        LIST(2),
        LIST_BOOKSHELF(3);

        companion object {
            /**
             * Unknown codes fall back to NONE, which makes onMeasure use the superclass
             * measurement.
             */
            fun fromCode(code: Int): ThumbnailType{
                enumValues<ThumbnailType>().forEach {
                    if (it.code == code) {
                        return it
                    }
                }

                return NONE
            }
        }
    }
    private class Paddings(val top: Int, val bottom: Int, val left: Int, val right: Int) {
        /**
         * The first value is used for top and bottom, the second for left and right.
         */
        constructor(vertical: Int, horizontal: Int): this(vertical, vertical, horizontal, horizontal)
    }

    private var thumbnailType = ThumbnailType.NONE
    /**
     * Captured during construction, before onMeasure changes them, so that non-square drawables
     * get the values from the layout back.
     */
    private val originalScaleType: ImageView.ScaleType? = scaleType
    private val originalPaddings = Paddings(paddingTop, paddingBottom, paddingLeft, paddingRight)
    private val squareDrawablePaddings: Paddings by lazy {
        val padding = when (thumbnailType) {
             ThumbnailType.TILE -> DisplayUtil.dpToPx(7)
             ThumbnailType.LIST -> DisplayUtil.dpToPx(6)
             ThumbnailType.LIST_BOOKSHELF -> DisplayUtil.dpToPx(7)
             else -> 0
        }
        // Only horizontal padding is added around square drawables.
        Paddings(0, padding)
    }
    private val squareDrawableBackgroundColor: Int by lazy {
        try {
            ContextCompat.getColor(context, R.color.app_background_color_white_f2)
        } catch (e: Exception) {
            // If the colour lookup throws, the background falls back to transparent.
            AppLog.logException(e)
            Color.TRANSPARENT
        }
    }
    private val widthHeightRate: Float? by lazy {
        // null: height follows the drawable's own aspect ratio
        when (thumbnailType) {
            ThumbnailType.TILE -> 1.4f
            // This is a height/width ratio; for example, width 200 with LIST gives round(288.2) =
            // 288.
            ThumbnailType.LIST -> 1.4411764f
            ThumbnailType.LIST_BOOKSHELF -> 1.4736842f
            else -> null
        }
    }

    init {
        try {
            context.obtainStyledAttributes(attrs, Styleable.ProductThumbnailImageView).apply {
                thumbnailType = ThumbnailType.fromCode(getInt(0, 0))
                recycle()
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    private fun setPadding(paddings: Paddings) {
        setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (thumbnailType != ThumbnailType.NONE && drawable != null) {
            val squareDrawable: Boolean =
                abs(drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight - 1) < 0.05

            scaleType = if (squareDrawable) ImageView.ScaleType.FIT_CENTER else originalScaleType
            setPadding(if (squareDrawable) squareDrawablePaddings else originalPaddings)
            setBackgroundColor(if (squareDrawable) squareDrawableBackgroundColor else Color.TRANSPARENT)

            // The spec size is used whatever the measure mode is.
            val finalWidth = MeasureSpec.getSize(widthMeasureSpec)

            val finalHeight: Int = widthHeightRate?.let {
                rate -> round(finalWidth * rate).toInt()
            } ?: round(finalWidth.toFloat() * drawable.intrinsicHeight / drawable.intrinsicWidth).toInt()
            setMeasuredDimension(finalWidth, finalHeight)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
