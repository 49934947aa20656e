package utils

import app.common.utils.DimenUtils
import app.common.utils.TextUtil

/** dp to whole pixels at the device density (same as DimenUtils.dpToPx). */
fun dpToPx(dp: Int): Int = DimenUtils.dpToPx(dp)

/** dp to whole pixels, read as `16.dpToPx`. */
val Int.dpToPx: Int
    get() = DimenUtils.dpToPx(this)

/** Only null, empty or the literal text "null" count (same as TextUtil.isBlankOrNullString). */
fun isBlankOrNullString(value: String?): Boolean = TextUtil.isBlankOrNullString(value)

@JvmName("isBlankOrNullStringExt")
fun String?.isBlankOrNullString(): Boolean = TextUtil.isBlankOrNullString(this)
