/*
 * Set visibility from a lambda evaluated once: hideIf gives GONE on true and VISIBLE otherwise,
 * showIf the reverse.
 */
package app.common.utils

import android.view.View

fun View.hideIf(condition: () -> Boolean) {
    if (condition()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
    }
}

fun View.showIf(condition: () -> Boolean) {
    if (condition()) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}
