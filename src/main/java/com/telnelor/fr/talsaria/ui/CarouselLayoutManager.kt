/*
 * Lays items out like LinearLayoutManager and, on each horizontal scroll, scales each attached
 * child down by up to 8% according to how far its center is from the middle of the layout.
 */
package com.telnelor.fr.talsaria.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class CarouselLayoutManager(
    private val context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private val shrinkAmount = 0.08f
    private val shrinkDistanceRatio = 0.9f

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        // Scaling happens only here, so children keep their current scale until the first
        // horizontal scroll; a vertical layout consumes 0 pixels horizontally.
        if (orientation == HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)

            // Children shrink the farther their center is from the middle of the layout.
            val midpoint = width / 2f
            val distanceToChange = shrinkDistanceRatio * midpoint
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child == null) continue

                val childMidpoint = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                val distanceFromCenter = abs(midpoint - childMidpoint)
                val d = min(distanceToChange, distanceFromCenter)
                // With width 1000, midpoint is 500 and distanceToChange 450. A centered child gets
                // 1.0, one centered at 725 gets 1 - 0.08 * 225 / 450 = 0.96, and any child 450 or
                // more away gets 0.92.
                val scale = 1 - shrinkAmount * d / distanceToChange
                // A zero width makes the division 0/0, so the scale is left as it was.
                if (!scale.isNaN()) {
                    child.scaleX = scale
                    child.scaleY = scale
                }
            }
            return scrolled
        } else {
            return 0
        }
    }
}
