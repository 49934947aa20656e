/*
 * A Compose pill button whose label formats the selected count into a string resource. The caller
 * decides visibility through enabled and handles the tap through onClick.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import resource.R

/**
 * Select-all button of the bookshelf editor, labelled with the current [selectedCount]. Nothing is
 * drawn while it is not [enabled].
 */
@Composable
fun BookshelfSelectAllButton(
    selectedCount: Int,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With enabled false the function emits nothing, so the button takes no space and the passed
    // modifier is not applied.
    if (enabled) {
        // The bottom padding acts as an outer margin. The clip to a 20dp rounded shape keeps the
        // inverse-surface background and the tap feedback inside the pill. The last padding insets
        // the label.
        GelatinTextString(
            text = stringResource(R.string.bookshelf_select_all, selectedCount),
            modifier = modifier
                .padding(bottom = 16.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(GelatinPalette.inverseSurface.color)
                .clickable(onClick = onClick)
                .padding(horizontal = 20.dp, vertical = 10.dp),
            color = GelatinPalette.surface.color,
            style = TextStyles.captionBold,
        )
    }
}
