/*
 * Fades ViewPager2 pages by distance from centre: position 0.25 or -0.25 gives alpha 0.75, and ±1
 * gives 0.
 */
package app.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class FadePageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Pages at or right of centre pivot on their right edge, pages to the left on their left
        // edge.
        page.pivotX = page.width.takeIf { position >= 0 }?.toFloat() ?: 0f
        page.alpha = 1 - abs(position)
    }
}
