/*
 * Draws a full-screen panel that shows a user's serial code with text that explains it. The public
 * entry point only forwards its arguments to UserSerialContent. That function stacks, from top to
 * bottom, a fixed-height box with the code centred in it, a caption and description block, and an
 * image with a guide line, separated by fixed spacers. Every text except the code comes from
 * string resources.
 */
package setting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.DrawableIds
import app.res.StringRes
import app.ui.text.GelatinTextString
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

@Composable
fun UserSerialCodeScreen(userSerialCode: String, modifier: Modifier = Modifier) {
    // Passes the caller's modifier on, so size and placement can be set from outside.
    UserSerialContent(userSerialCode, modifier)
}

@Composable
fun UserSerialContent(userSerialCode: String, modifier: Modifier) {
    // The caller's modifier comes first in the chain, so fillMaxWidth and fillMaxHeight apply
    // within whatever constraints it sets.
    Column(
        modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(GelatinPalette.outline.color),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(16.dp))
        // Padding comes before background, so the whiteDim fill is inset 16dp from each side while
        // the box height stays 111dp.
        Box(
            modifier = Modifier.fillMaxWidth()
                .height(111.dp)
                .padding(start = 16.dp, end = 16.dp)
                .background(GelatinPalette.whiteDim.color)
        ) {
            GelatinTextString(
                text = userSerialCode,
                modifier = Modifier.align(Alignment.Center),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = TextStyles.headlineRegular
            )
        }
        Spacer(Modifier.height(24.dp))
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
        ) {
            // The caption is limited to one line, while the description below has no maxLines and
            // can wrap.
            GelatinTextString(
                text = stringResource(StringRes.serial_code_caption),
                color = GelatinPalette.textSecondary.color,
                textAlign = TextAlign.Left,
                maxLines = 1,
                style = TextStyles.captionRegular
            )
            Spacer(Modifier.height(5.dp))
            GelatinTextString(
                text = stringResource(StringRes.serial_code_description),
                color = GelatinPalette.textTertiary.color,
                textAlign = TextAlign.Left,
                style = TextStyles.bodyRegular
            )
        }
        Spacer(Modifier.height(80.dp))
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With contentDescription set to null, accessibility services treat the image as
            // decorative and skip it.
            Image(
                painterResource(DrawableIds.serial_code_image),
                contentDescription = null
            )
            Spacer(Modifier.height(16.dp))
            // This extra 50dp horizontal padding adds to the column's 16dp and narrows the centred
            // guide text.
            GelatinTextString(
                text = stringResource(StringRes.serial_code_guide),
                modifier = Modifier.padding(horizontal = 50.dp),
                color = GelatinPalette.textSecondary.color,
                textAlign = TextAlign.Center,
                style = TextStyles.smallRegular
            )
        }
    }
}
