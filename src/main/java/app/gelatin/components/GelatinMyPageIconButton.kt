/*
 * Draws a tappable tile for a my-page menu entry: a 40 dp icon taken from type.titleRes above a
 * title, with an optional badge image overlaid. The Box holds the click handling and background.
 * The Column stacks the icon, a 6 dp gap and the title in the center. The badge is declared after
 * the Column, so it is drawn on top of it.
 */
package app.gelatin.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.GelatinPalette
import app.ui.theme.GelatinSizes
import app.ui.theme.TextStyles

@Composable
fun GelatinMyPageIconButton(
    modifier: Modifier = Modifier,
    title: String,
    type: InboxCategory,
    onClick: () -> Unit,
    hasBadge: Boolean = false,
) {
    // Remembered so the same interaction source lasts across recompositions; the ripple indication
    // reads press states from it.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(GelatinPalette.background.color)
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true, color = GelatinPalette.ripple.color),
                    onClick = onClick,
                )
                .padding(top = 10.dp, bottom = 9.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(type.titleRes),
                contentDescription = null,
                modifier = Modifier.size(40.dp),
            )
            Spacer(modifier = Modifier.height(6.dp))
            // The title is forced to a fixed 64 by 16 dp box whatever the text length.
            GelatinTextString(
                text = title,
                color = GelatinPalette.secondary.color,
                modifier = Modifier.size(width = 64.dp, height = 16.dp),
                style = TextStyles.smallRegular,
            )
        }
        // The badge starts at the Box's center alignment and is shifted 24 dp right and 23 dp up.
        // Offset is applied after size, so the 16 dp size is unchanged.
        if (hasBadge)
            Image(
                painter = painterResource(GelatinSizes.sizeE),
                contentDescription = null,
                modifier = Modifier.size(16.dp).offset(x = 24.dp, y = (-23).dp)
            )
    }
}
