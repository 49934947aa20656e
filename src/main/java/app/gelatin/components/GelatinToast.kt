/*
 * Draws a toast as a dark rounded pill, centred horizontally near the bottom of the available
 * width, with an optional leading icon before bold light text. The outer row handles placement and
 * the bottom margin, and the inner row supplies the pill's background, padding and width limits.
 */
package app.gelatin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.DimenRes
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

/**
 * icon is a drawable resource id; when it is null, no icon or spacer is drawn and the text is
 * centred. tint and contentDescription only affect the icon.
 */
@Composable
internal fun GelatinToast(
    text: String,
    icon: Int? = null,
    tint: Color,
    contentDescription: String,
    centered: Boolean = false,
) {
    // When centered is set, an extra margin is added below the toast.
    val bottomPadding = if (centered) {
        // If the two resources resolved to 16dp and 8dp, a centred toast would sit 24dp above the
        // bottom instead of 16dp.
        dimensionResource(DimenRes.toastBottomMargin) + dimensionResource(DimenRes.toastExtraBottomMargin)
    } else {
        dimensionResource(DimenRes.toastBottomMargin)
    }

    // Bottom alignment together with the bottom padding keeps the pill's lower edge a fixed
    // distance above the row's bottom edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = bottomPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom,
    ) {
        // Background comes before padding, so the dark shape also covers the padding. widthIn
        // follows the padding, so it limits the content alone: with 24dp on each side, the pill
        // spans 248dp to 1008dp when space allows.
        Row(
            modifier = Modifier
                .background(
                    color = GelatinPalette.black20.color,
                    shape = RoundedCornerShape(4.dp),
                )
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .widthIn(min = 200.dp, max = 960.dp)
                .wrapContentWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The spacer sits inside this block, so the 8dp gap exists only when an icon is drawn.
            icon?.let { iconRes ->
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = contentDescription,
                    modifier = Modifier.size(24.dp),
                    tint = tint,
                )
                Spacer(modifier = Modifier.width(8.dp))
            }

            // With an icon, the text aligns to the start next to it; without one, it is centred in
            // the pill.
            GelatinTextString(
                text = text,
                color = GelatinPalette.whiteDim.color,
                style = TextStyles.bodyBold,
                textAlign = if (icon != null) TextAlign.Start else TextAlign.Center,
            )
        }
    }
}
