/*
 * Holds tab row composable lambdas as object fields, so each lambda is created once and the same
 * instance is reused on every read.
 */
package app.gelatin.components

import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import app.ui.theme.GelatinPalette

internal object GelatinTabRowSingletons {
    val defaultTabRowContent: @Composable () -> Unit = {
        Divider(
            color = GelatinPalette.outline.color,
        )
    }

    /**
     * Emits ten text tabs labelled Tab 1 to Tab 10, with only the first marked selected.
     */
    val tabRowTabsContent: @Composable () -> Unit = {
        repeat(10) { index ->
            GelatinTextTab(
                selected = index == 0,
                text = "Tab ${index + 1}",
                onClick = {},
            )
        }
    }

    /**
     * Selected index 0 matches the one tab marked selected above.
     */
    val tabRowLabelContent: @Composable () -> Unit = {
        GelatinScrollableTabRow(
            selectedTabIndex = 0,
            tabs = tabRowTabsContent,
        )
    }
}
