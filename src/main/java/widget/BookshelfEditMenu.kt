/*
 * A stateless one-row Compose bar. It holds a bold delete label, built by formatting a count into
 * a string resource, and a secondary cancel label, set inside a 56dp strip. The caller owns count
 * and edit mode and gets both taps back through the two callbacks.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import resource.R

/**
 * The bar at the bottom of the bookshelf: the main action showing [count], then cancel. The main
 * action takes taps only while [count] is above zero; in edit mode it is drawn in the primary color.
 */
@Composable
fun BookshelfEditMenu(
    count: Int,
    isEditMode: Boolean,
    onClickDelete: () -> Unit,
    onClickCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // SpaceBetween with these two children puts the delete label at the start and cancel at the
    // end. The 16dp horizontal padding keeps both off the strip's edges.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(GelatinPalette.surface.color)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // count is the format argument, so with count 3 the resource text is shown with 3 filled
        // in. At count 0 the label is still drawn but the click is disabled. Its color depends on
        // isEditMode alone, not on count.
        GelatinTextString(
            text = stringResource(R.string.bookshelf_edit_menu_delete, count),
            modifier = Modifier.clickable(enabled = count > 0, onClick = onClickDelete),
            color = if (isEditMode) GelatinPalette.primary.color else GelatinPalette.textPrimary.color,
            style = TextStyles.bodyBold,
        )
        // Cancel stays clickable whatever count or edit mode is.
        GelatinTextString(
            text = stringResource(R.string.bookshelf_edit_menu_cancel),
            modifier = Modifier.clickable(onClick = onClickCancel),
            color = GelatinPalette.textSecondary.color,
            style = TextStyles.bodyRegular,
        )
    }
}
