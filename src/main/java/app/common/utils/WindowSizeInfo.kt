/*
 * Immutable snapshot of a window's width, height, smallest width, orientation and size class,
 * compared by value. Orientation holds a Configuration constant, so isLandscape and isPortrait are
 * both false for ORIENTATION_UNDEFINED; getWindowType and isCompactWindow read only the size
 * class.
 */
package app.common.utils

import android.content.res.Configuration
import androidx.compose.ui.unit.Dp

class WindowSizeInfo(
    private val widthSize: Dp,
    private val heightSize: Dp,
    private val smallestWidthSize: Dp,
    private val orientation: Int,
    private val windowType: WindowType
) {
    companion object

    fun getWindowType(): WindowType {
        return windowType
    }

    fun isLandscape(): Boolean {
        return orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isCompactWindow(): Boolean {
        // True for Compact windows only.
        return windowType == WindowType.Compact
    }

    fun isPortrait(): Boolean {
        return orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Equal only when all five fields match; Dp values compare by their numbers and WindowType
     * entries are singletons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WindowSizeInfo) return false

        if (widthSize != other.widthSize) return false
        if (heightSize != other.heightSize) return false
        if (smallestWidthSize != other.smallestWidthSize) return false
        if (orientation != other.orientation) return false
        if (windowType != other.windowType) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same five fields as equals with the usual 31 multiplier, so equal objects hash
        // alike.
        var result = widthSize.hashCode()
        result = 31 * result + heightSize.hashCode()
        result = 31 * result + smallestWidthSize.hashCode()
        result = 31 * result + orientation.hashCode()
        result = 31 * result + windowType.hashCode()
        return result
    }

    override fun toString(): String {
        return "WindowSizeInfo(widthSize=$widthSize, heightSize=$heightSize, smallestWidthSize=$smallestWidthSize, orientation=$orientation, windowType=$windowType)"
    }
}
