/*
 * RecyclerView that reports it can scroll horizontally in either direction at all times, whatever
 * its content or layout manager.
 */
package com.telnelor.fr.kotlin.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ForceHorizontalScrollableRecyclerView : RecyclerView {

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    override fun canScrollHorizontally(direction: Int): Boolean {
        return true
    }
}
