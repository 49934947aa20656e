package com.telnelor.fr.gelatin.components.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The large action button of the Gelatin design: a bold title with an optional smaller subtitle
 * below it. A disabled button is not enabled, so it takes no clicks, and is drawn dimmed.
 */
class GelatinLargeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        paint.isFakeBoldText = true
        gravity = Gravity.CENTER
    }

    private val subTitleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        gravity = Gravity.CENTER
        visibility = GONE
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(subTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(title: String?) {
        titleView.text = title ?: ""
    }

    /** An empty or null subtitle hides its line. */
    fun setSubTitle(subTitle: String?) {
        subTitleView.text = subTitle ?: ""
        subTitleView.visibility = if (subTitle.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setDisabled(disabled: Boolean) {
        isEnabled = !disabled
        alpha = if (disabled) DISABLED_ALPHA else 1f
    }

    private companion object {
        const val DISABLED_ALPHA = 0.4f
    }
}
