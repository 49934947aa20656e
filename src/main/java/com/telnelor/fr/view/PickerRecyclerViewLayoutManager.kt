/*
 * LinearLayoutManager built with a null context through a protected constructor, whose vertical
 * scrolling passes straight to the parent class.
 */
package com.telnelor.fr.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PickerRecyclerViewLayoutManager protected constructor() : LinearLayoutManager(null) {

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return super.scrollVerticallyBy(dy, recycler, state)
    }
}
