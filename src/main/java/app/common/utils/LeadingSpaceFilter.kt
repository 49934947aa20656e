/*
 * Stops a field from starting with whitespace: an insertion at position 0 that begins with
 * whitespace is trimmed, so " ab" becomes "ab"; returning null leaves any other input unchanged.
 */
package app.common.utils

import android.text.InputFilter
import android.text.Spanned

class LeadingSpaceFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (dstart == 0 && (source.isNotEmpty() && source[start].isWhitespace())) {
            return source.trim()
        }
        return null
    }
}
