/*
 * Draws the app's text buttons in Compose. GelatinButton wraps a plain string as an
 * AnnotatedString with no inline content and forwards it, so both entry points render the same
 * way. GelatinAnnotatedButton picks the fill, border, corner shape and ripple from the variant and
 * the enabled state, then centres the text in a clipped, clickable Box. Taps and long presses go
 * straight to the caller's lambdas.
 */
package button

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinText
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

/**
 * Button with plain text; drawn as [GelatinAnnotatedButton].
 */
@Composable
internal fun GelatinButton(
    modifier: Modifier,
    padding: PaddingValues,
    shape: ButtonVariant,
    text: String,
    textStyle: TextStyles.GelatinTextStyle,
    color: Color,
    enabled: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) = GelatinAnnotatedButton(
    modifier = modifier,
    padding = padding,
    shape = shape,
    text = AnnotatedString(text),
    inlineContent = mapOf(),
    textStyle = textStyle,
    color = color,
    enabled = enabled,
    onClick = onClick,
    onLongClick = onLongClick
)

/**
 * FILLED: [color] background with white text; LINED: 1dp [color] border with [color] text;
 * ROUND: like FILLED with fully rounded ends. A disabled button is drawn in
 * GelatinPalette.subtle, ignores clicks and shows no ripple.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun GelatinAnnotatedButton(
    modifier: Modifier,
    padding: PaddingValues,
    shape: ButtonVariant,
    text: AnnotatedString,
    inlineContent: Map<String, InlineTextContent>,
    textStyle: TextStyles.GelatinTextStyle,
    color: Color,
    enabled: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // The disabled state overrides the caller's colour; this one value feeds the background, the
    // border and the LINED text colour, so all three dim together.
    val buttonColor = if (enabled) color else GelatinPalette.subtle.color
    // RoundedCornerShape(50) is a percent of the shorter side, so a 40dp-tall button gets 20dp
    // corners and round ends; the other variants get fixed 4dp corners.
    val cornerShape = if (shape == ButtonVariant.ROUND) RoundedCornerShape(50) else RoundedCornerShape(4.dp)
    // The enabled check comes first, so a disabled LINED button takes the disabled ripple rather
    // than the lined one.
    val rippleConfiguration = when {
        !enabled -> DisabledButtonRippleTheme
        shape == ButtonVariant.LINED -> LinedButtonRippleTheme
        else -> FilledButtonRippleTheme
    }
    // ripple() below reads this CompositionLocal, so the chosen configuration reaches only this
    // button's indication.
    CompositionLocalProvider(LocalRippleConfiguration provides rippleConfiguration) {
        // Modifier order matters: clip comes before the click handling so the ripple stays inside
        // the corners, and padding comes last so the padded area is also part of the touch target.
        Box(
            modifier = modifier
                .clip(cornerShape)
                .then(
                    if (shape == ButtonVariant.LINED) Modifier.border(1.dp, buttonColor, cornerShape)
                    else Modifier.background(buttonColor, cornerShape)
                )
                .combinedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    enabled = enabled,
                    onClick = onClick,
                    onLongClick = onLongClick,
                )
                .padding(padding),
            contentAlignment = Alignment.Center
        ) {
            // LINED text takes the border colour because there is no fill behind it; the filled
            // variants put white text on the coloured background.
            GelatinText(
                text = text,
                color = if (shape == ButtonVariant.LINED) buttonColor else GelatinPalette.white.color,
                inlineContent = inlineContent,
                style = textStyle,
            )
        }
    }
}
