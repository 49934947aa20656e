package com.telnelor.fr.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swipe paging stays off until setIsSwipeEnabled(true); while it is off, both
 * touch hooks return false, so the pager neither intercepts nor consumes touches.
 */
class SwipeSwitchableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var enabled = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (enabled) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (enabled) super.onTouchEvent(ev) else false
    }

    fun setIsSwipeEnabled(isSwipeEnabled: Boolean) {
        enabled = isSwipeEnabled
    }
}
