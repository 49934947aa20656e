/*
 * Immutable description of one settings row. Every field has a default, so callers set only what
 * differs. Callbacks default to no-ops, text fields default to empty, and dividerHeight defaults
 * to 1 dp.
 */
package app.setting

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class Setting(
    val modifier: Modifier = Modifier,
    val title: String = "",
    val subTitle: String = "",
    val moreText: String = "",
    val moreButtonType: MoreButtonType = MoreButtonType.NONE,
    val isEnabled: Boolean = true,
    val isChecked: Boolean = false,
    val dividerHeight: Dp = 1.dp,
    val onMoreClick: (Boolean) -> Unit = {},
    val onItemClick: () -> Unit = {},
    val defaultValue: String = "",
    val onValueChange: (String) -> Unit = {},
)
