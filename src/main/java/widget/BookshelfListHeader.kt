/*
 * A stateless Compose header for a bookshelf list. It is a full-width column on the background
 * color holding an optional tappable banner above a caption-style title. What appears depends only
 * on the flags passed at each recomposition, and the only interaction is the banner tap forwarded
 * to onClick.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import resource.R

/**
 * First row of a bookshelf tab's list: an optional banner (shown when [isOptionVisible] and not in
 * edit mode; taps go to [onClick]) above the tab's [title]. [tabId] names the tab the header
 * belongs to.
 */
@Composable
fun BookshelfListHeader(
    title: String,
    tabId: Int,
    isOptionVisible: Boolean,
    isEditMode: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth().background(GelatinPalette.background.color)) {
        // Edit mode hides the banner even when isOptionVisible is true, so onClick cannot fire
        // while editing.
        if (isOptionVisible && !isEditMode) {
            // Modifier order matters here. The first padding is an outer margin. The surface
            // background and the tap area then cover only the box inside that margin. The final
            // 12dp padding insets the text within the tappable box.
            GelatinTextString(
                text = stringResource(R.string.bookshelf_gift_ticket_banner),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .background(GelatinPalette.surface.color)
                    .clickable(onClick = onClick)
                    .padding(12.dp),
                color = GelatinPalette.primary.color,
                style = TextStyles.captionBold,
            )
        }
        // The title is always drawn. It keeps its 16dp top padding whether or not the banner sits
        // above it.
        GelatinTextString(
            text = title,
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp),
            color = GelatinPalette.textSecondary.color,
            style = TextStyles.captionRegular,
        )
    }
}
