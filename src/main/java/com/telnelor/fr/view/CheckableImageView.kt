package com.telnelor.fr.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * Simple wrapper for ImageView that implements the Checkable interface
 * this enables the usage of StateListDrawable to render custom checkedStates
 * ImageViews do not implement Checkable, so the drawable adapts a default checked state
 */
class CheckableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {
    private var checked = false
    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * One extra slot is reserved so that state_checked can be merged into the array that super
     * returns.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (checked) {
            return View.mergeDrawableStates(
                super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size),
                CHECKED_STATE_SET)
        }
        return super.onCreateDrawableState(extraSpace)
    }

    override fun setChecked(checked: Boolean) {
        // The drawable state is refreshed only on a real change, which avoids needless redraws.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        // This goes through setChecked so the drawable state refresh still happens.
        isChecked = !checked
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
