/*
 * Renders a list of setting rows in a scrolling column, picking the row composable by each
 * setting's button type and drawing a divider under every row. The scroll state is remembered
 * across recompositions and reset to the top whenever a new settings list arrives.
 */
package setting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import app.gelatin.components.GelatinSettingEditTextItem
import app.gelatin.components.GelatinSettingSwitchItem
import app.gelatin.components.GelatinSettingArrowItem
import app.gelatin.components.GelatinSettingCheckboxItem
import app.setting.MoreButtonType
import app.setting.Setting as SettingItem
import app.ui.theme.GelatinPalette

@Composable
fun SettingContents(
    settings: List<SettingItem>
) {

    val listState = rememberLazyListState()

    // The effect restarts when settings is unequal to the last key; snapshotFlow emits the current
    // list at start, so each restart, and the first composition, scrolls once to the first row.
    LaunchedEffect(key1 = settings) {
        snapshotFlow {
            settings
        }.collect {
            // scroll to the top when the settings change.
            listState.scrollToItem(0)
        }
    }

    LazyColumn(
        modifier = Modifier.background(GelatinPalette.outline.color),
        state = listState,
        content = {

            items(settings) { setting ->

                when (setting.moreButtonType) {
                    // Arrow rows get the click handler for the whole item and show moreText.
                    MoreButtonType.ARROW -> {
                        GelatinSettingArrowItem(
                            setting.modifier,
                            setting.title,
                            setting.subTitle,
                            setting.moreText,
                            setting.onItemClick
                        )
                    }

                    // Checkbox rows report toggles through onMoreClick with the current isChecked.
                    MoreButtonType.CHECKBOX -> {
                        GelatinSettingCheckboxItem(
                            setting.modifier,
                            setting.title,
                            setting.subTitle,
                            setting.moreText,
                            setting.isChecked,
                            setting.onMoreClick
                        )
                    }

                    // Switch rows are like checkbox rows but show no moreText.
                    MoreButtonType.SWITCH -> {
                        GelatinSettingSwitchItem(
                            setting.modifier,
                            setting.title,
                            setting.subTitle,
                            setting.isChecked,
                            setting.onMoreClick
                        )
                    }

                    // Edit text rows show defaultValue, send edits to onValueChange and pass
                    // isEnabled through.
                    MoreButtonType.EDITTEXT -> {
                        GelatinSettingEditTextItem(
                            setting.modifier,
                            setting.title,
                            setting.subTitle,
                            setting.isEnabled,
                            setting.defaultValue,
                            setting.onValueChange
                        )
                    }

                    // NONE and any other type draw no row, yet the divider below is still added.
                    MoreButtonType.NONE -> {}

                    else -> {}
                }

                // Each divider, the last row's included, takes its thickness from that setting's
                // dividerHeight.
                HorizontalDivider(
                    thickness = setting.dividerHeight,
                    color = GelatinPalette.outline.color
                )
            }
        }
    )
}
