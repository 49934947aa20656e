/*
 * Waits through global layout passes until the view measures above zero in both width and height,
 * then runs the callback once.
 */
package com.telnelor.fr.kotlin.activity.main.ranking.fragment

import android.view.View
import android.view.ViewTreeObserver

/**
 * Viewの幅と高さが確定したら一度だけ処理を実行するリスナー
 *
 * @param view View
 * @param block (T) -> Unit
 */
class GlobalLayoutWaiter<T : View>(
    private val view: T,
    private val block: (T) -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            // Unregistering before the callback keeps later layout passes from running it again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            block(view)
        }
    }

}
