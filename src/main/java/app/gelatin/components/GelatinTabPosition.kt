/*
 * Describes one tab's horizontal span in Dp, with right computed on each read as left plus width;
 * equality and hashing use only left and width.
 */
package app.gelatin.components

import androidx.compose.ui.unit.Dp

class GelatinTabPosition internal constructor(
    val left: Dp,
    val width: Dp
) {
	val right: Dp
		get() = left + width
	
    /**
     * Right is not compared because it follows from the two compared fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GelatinTabPosition) return false
        if (left != other.left) {
            return false
        }
        return if (width != other.width) {
            false
        } else true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = width.hashCode() + 31 * result
        return result
    }

    override fun toString(): String {
        return "GelatinTabPosition(left=" + left + ", right=" + right + ", width=" + width + ')'
    }
}
