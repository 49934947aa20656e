/*
 * Provides selectable tab surfaces for a tab row. GelatinTab wraps caller content in a full-width
 * column that reports a Tab role with its selection state and swaps its background color by
 * selection. GelatinTextTab reuses it, passing every argument through, and supplies a single
 * caption as content.
 */
package app.gelatin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.Role
import app.ui.text.GelatinTextString
import app.ui.theme.DimenRes
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

/**
 * Because unselectedColor defaults to selectedColor, the background looks the same in both states
 * unless the caller passes a distinct unselectedColor. When no interactionSource is given, one is
 * remembered per call site; passing one lets the caller observe presses.
 */
@Composable
fun GelatinTab(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    hasIndication: Boolean = true,
    selectedColor: Color = GelatinPalette.ripple.color,
    unselectedColor: Color = selectedColor,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's modifier comes before selectable and background, so any size or padding it sets
    // bounds both the touch target and the colored area.
    Column(
        modifier = modifier
            .selectable(
                selected = selected,
                interactionSource = interactionSource,
                // No ripple is shown when indication is disabled
                indication = if (hasIndication) ripple() else null,
                enabled = enabled,
                role = Role.Tab,
                onClick = onClick
            )
            .background(color = if (selected) selectedColor else unselectedColor)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Content is stacked from the top and centered horizontally.
        content()
    }
}

@Composable
fun GelatinTextTab(
    selected: Boolean,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    hasIndication: Boolean = true,
    selectedColor: Color = GelatinPalette.ripple.color,
    unselectedColor: Color = selectedColor,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    GelatinTab(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        hasIndication = hasIndication,
        selectedColor = selectedColor,
        unselectedColor = unselectedColor,
        interactionSource = interactionSource
    ) {
        // The text color follows selection on its own (secondary when selected, accent otherwise),
        // whatever background colors were passed.
        GelatinTextString(
            text = text,
            modifier = Modifier.padding(horizontal = dimensionResource(DimenRes.tabHorizontalPadding)),
            color = if (selected) GelatinPalette.secondary.color else GelatinPalette.accent.color,
            style = TextStyles.captionRegular
        )
    }
}
