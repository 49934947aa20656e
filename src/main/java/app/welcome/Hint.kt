/*
 * Holds a hint's texts, icon and colour resource ids, deep link and a callback that takes a
 * string.
 */
package app.welcome

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class Hint(
    val title: String,
    val description: String,
    @DrawableRes val iconRes: Int,
    @ColorRes val color: Int,
    val deepLink: String,
    val action: (String) -> Unit,
)
