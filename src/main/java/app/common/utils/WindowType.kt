/*
 * Closed set of three singleton window size classes, compared by identity.
 */
package app.common.utils

sealed class WindowType {
    object Compact : WindowType()
    object Medium : WindowType()
    object Expanded : WindowType()
}
