/*
 * Formats, checks and parses strings. The literal text "null" counts as empty, and highlightText
 * relies on that check before it wraps highlight ranges in HTML font tags.
 */
package app.common.utils

import com.telnelor.fr.data.entities.search.Highlight
import java.util.Locale
import bl.AppLog

@Suppress("ReplaceRangeToWithUntil")
object TextUtil {
    /**
     * ex) 1000000 -> 1,000,000
     */
    @JvmStatic
    fun formatNumber(num: Int): String {
        return try {
            String.format(Locale.getDefault(), "%,d", num)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            num.toString()
        }
    }

    @JvmStatic
    fun isBlankOrNullString(value: String?): Boolean {
        // Only an empty string or the literal "null" counts, so a whitespace-only string such as "
        // " returns false.
        return value.isNullOrEmpty() || value == "null"
    }

    @JvmStatic
    fun isEmptyOrNone(url: String?): Boolean =
        isBlankOrNullString(url) || (url?.lowercase(Locale.ROOT) == "none")

    /**
     * ex) 1,2,3,4 -> [1, 2, 3, 4]
     */
    @JvmStatic
    fun parseIdList(input: String, delimiter: String): List<Long> {
        // A non-numeric entry makes toLong throw NumberFormatException, while empty pieces such as
        // the middle of "1,,2" are dropped.
        return input
            .split(delimiter)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { it.toLong() }
    }

    fun highlightText(message: String, highlights: List<Highlight>, colorCode: String): String {
        if (isBlankOrNullString(message) || isBlankOrNullString(colorCode) || highlights.isEmpty()) return message

        val sb = StringBuilder()
        var current = 0

        for (i in highlights.indices) {
            val start = (highlights[i].start).coerceIn(0, message.length - 1)
            // The highlight end is inclusive, so one is added: start 2 and end 4 on "abcdefg" wrap
            // "cde".
            val end = (highlights[i].end + 1).coerceIn(0, message.length)
            if (start > end) continue

            val item = message.substring(start..<end)
            val color = "<font color='$colorCode'>$item</font>"
            // Copies the untouched text since the previous highlight before adding the coloured
            // piece.
            sb.append(message, current, start)
            sb.append(color)
            current = end
        }

        if (current < message.length) {
            sb.append(message, current, message.length)
        }

        return sb.toString()
    }
}
