/*
 * Tab layout that gives every tab the width of its widest one. After the normal measure pass, it
 * reads each tab's measured width in the tab strip and sets every tab's minimum width to the
 * largest. Example: tabs measured at 120, 180 and 150 px all get a minimum of 180. Empty layouts
 * are left as measured.
 */
package com.telnelor.fr.kotlin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import bl.AppLog

class MinWidthAdjustedTabLayout  : TabLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            heightMeasureSpec
        )

        try {
            if (tabCount == 0) return
            // Traverse linear layout ViewGroup
            val linearLayoutTab = getChildAt(0) as ViewGroup
            val tabChildCount = linearLayoutTab.childCount
            if (tabChildCount <= 0) return

            var maxWidthTab = 0
            for (i in 0 until tabChildCount) {
                val tabWidthChild = linearLayoutTab.getChildAt(i)
                val childWidth = tabWidthChild.measuredWidth
                maxWidthTab = childWidth.coerceAtLeast(maxWidthTab)
            }
            // Assign the biggest tab width to all the rest tabs
            for (i in 0 until tabChildCount) {
                val child: View = linearLayoutTab.getChildAt(i)
                // The new minimum applies from the next measure pass; this pass keeps the widths
                // already measured.
                child.minimumWidth = maxWidthTab
            }
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }
}
