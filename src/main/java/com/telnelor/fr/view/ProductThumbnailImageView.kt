/*
 * Shows a product thumbnail whose height comes from a mode read from the mode XML attribute, where
 * the mode's fixed ratio turns the measured width into a height. In onMeasure, a drawable whose
 * width-to-height ratio is within 0.05 of 1 counts as square and gets centered fitting, side
 * padding and a background color. Other drawables get back the scale type and padding captured at
 * construction, with a transparent background. Mode NONE or a missing drawable leaves measuring to
 * the parent class.
 */
package com.telnelor.fr.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.round
import res.R
import bl.AppLog
import utils.dp

class ProductThumbnailImageView @JvmOverloads constructor(
        context: Context,
        val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ResizableCustomImageView(context, attrs, defStyleAttr) {

    /**
     * Set only in init; the lazy values below read it on first use and keep that result, so they
     * rely on init having run first.
     */
    private var mode = DisplayMode.NONE
    private val defaultScaleType: ImageView.ScaleType = scaleType
    /**
     * Captured after the superclass constructor applied XML padding, so onMeasure can restore it
     * when a non-square drawable replaces a square one.
     */
    private val defaultPaddings: Paddings = Paddings(paddingTop, paddingBottom, paddingLeft, paddingRight)
    private class Paddings(val top: Int, val bottom: Int, val left: Int, val right: Int) {
        // One value covers top and bottom, the other covers left and right.
        constructor(topBottom: Int, leftRight: Int) : this(topBottom, topBottom, leftRight, leftRight)
    }
    /**
     * Square images get no vertical padding and a per-mode horizontal padding, e.g. 7.dp on each
     * side in TILE.
     */
    private val squareDrawablePaddings: Paddings by lazy {
        val padding = when (mode) {
            DisplayMode.TILE -> 7.dp
            DisplayMode.LIST -> 6.dp
            DisplayMode.LIST_BOOKSHELF -> 7.dp
            DisplayMode.NONE -> 0
        }
        Paddings(0, padding)
    }
    /**
     * If the color lookup throws, the error is logged and transparent is used.
     */
    private val squareDrawableBackgroundColor: Int by lazy {
        try {
            ContextCompat.getColor(context, R.color.squareDrawableBackground)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            Color.TRANSPARENT
        }
    }
    /**
     * Multiplied by the measured width to give the height: in TILE a width of 100 gives round(100
     * × 70/50) = 140.
     */
    private val widthHeightRate: Float? by lazy {
        when (mode) {
            DisplayMode.TILE -> 70f / 50f
            DisplayMode.LIST -> 49f / 34f
            DisplayMode.LIST_BOOKSHELF -> 56f / 38f
            DisplayMode.NONE -> null
        }
    }

    private enum class DisplayMode(private val id: Int) {
        NONE(0),
        TILE(1),
        LIST(2),
        LIST_BOOKSHELF(3);

        companion object ModeLookup {
            /**
             * Unknown ids fall back to NONE.
             */
            fun fromId(id: Int): DisplayMode {
                return values().find { it.id == id } ?: NONE
            }
        }
    }

    init {
        try {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProductThumbnailImageView)
            // A missing attribute reads as 0, i.e. NONE; any exception is logged and also leaves
            // NONE.
            mode = DisplayMode.fromId(typedArray.getInt(R.styleable.ProductThumbnailImageView_mode, 0))
            typedArray.recycle()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mode == DisplayMode.NONE || drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val imageRate = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
        // A 100×102 drawable gives 0.98, within 0.05 of 1, so it counts as square.
        val isSquare = abs(imageRate - 1) < 0.05
        scaleType = if (isSquare) ImageView.ScaleType.FIT_CENTER else defaultScaleType
        setPadding(if (isSquare) squareDrawablePaddings else defaultPaddings)
        setBackgroundColor(if (isSquare) squareDrawableBackgroundColor else Color.TRANSPARENT)
        val w = View.MeasureSpec.getSize(widthMeasureSpec)
        // The fallback keeps the drawable's own aspect ratio: width 200 with a 400×300 drawable
        // gives 150.
        val h = widthHeightRate?.times(w)?.let { round(it) } ?.toInt() ?:
                round(w.toFloat() * drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth.toFloat()).toInt()
        setMeasuredDimension(w, h)
    }

    private fun setPadding(paddings: Paddings) {
        setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom)
    }
}
