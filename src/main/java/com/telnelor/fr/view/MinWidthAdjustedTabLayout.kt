/*
 * TabLayout that, after the normal measure pass, finds the widest tab view and sets every tab's
 * minimum width to that value. Any exception is recorded rather than thrown.
 */
package com.telnelor.fr.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import app.common.utils.recordThrowable

class MinWidthAdjustedTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        try {
            if (tabCount == 0) {
                return
            }

            // The first child is taken as the strip holding one view per tab, and the cast assumes
            // it is a ViewGroup.
            val layout = getChildAt(0) as ViewGroup

            val childCount = layout.childCount

            var maxWidthCell = 0

            for (i in 0 until childCount) {
                val childView = layout.getChildAt(i)
                val childWidth = childView.measuredWidth

                if (childWidth > maxWidthCell) {
                    maxWidthCell = childWidth
                }
            }

            // For example, measured widths of 80, 120 and 95 give every tab a minimum of 120,
            // which takes effect on a later measure.
            for (i in 0 until childCount) {
                val childView = layout.getChildAt(i)
                childView.minimumWidth = maxWidthCell
            }
        } catch (e: Exception) {
            e.recordThrowable()
        }
    }
}
