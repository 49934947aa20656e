package button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

/**
 * 40dp tall button.
 * [variant] defines the type of button to be drawn.
 * [color] is the color of the button.
 * [onClick] on click handler. [onLongClick] is optional and does nothing by default.
 */
@Composable
fun GelatinMedium40Button(
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.FILLED,
    text: String,
    color: Color = GelatinPalette.secondary.color,
    enabled: Boolean = true,
    onClick: () -> Unit,
    onLongClick: () -> Unit = {},
) = GelatinButton(
    modifier = modifier.height(40.dp),
    padding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
    shape = variant,
    text = text,
    textStyle = TextStyles.bodyRegular,
    color = color,
    enabled = enabled,
    onClick = onClick,
    onLongClick = onLongClick
)

/**
 * 48dp tall button showing annotated text.
 * [inlineContent] supplies the inline content referenced by [text].
 */
@Composable
fun GelatinMedium48Button(
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.FILLED,
    text: AnnotatedString,
    color: Color = GelatinPalette.secondary.color,
    inlineContent: Map<String, InlineTextContent> = mapOf(),
    enabled: Boolean = true,
    onClick: () -> Unit,
    onLongClick: () -> Unit = {},
) {
    // This overload matches the String overload's 48dp height, 12dp vertical padding and
    // subtitleRegular style; it differs only in taking annotated text with inline content. A
    // height of 48dp minus 12dp top and bottom leaves 24dp for the text line. The 40dp button's
    // 10dp padding leaves 20dp. The default empty inlineContent map suits text that references no
    // inline content.
    GelatinAnnotatedButton(
        modifier = modifier.height(48.dp),
        padding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        shape = variant,
        text = text,
        inlineContent = inlineContent,
        textStyle = TextStyles.subtitleRegular,
        color = color,
        enabled = enabled,
        onClick = onClick,
        onLongClick = onLongClick
    )
}

/**
 * 48dp tall button.
 * [variant] defines the type of button to be drawn.
 * [color] is the color of the button.
 * [onClick] on click handler. [onLongClick] is optional and does nothing by default.
 */
@Composable
fun GelatinMedium48Button(
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.FILLED,
    text: String,
    color: Color = GelatinPalette.secondary.color,
    enabled: Boolean = true,
    onClick: () -> Unit,
    onLongClick: () -> Unit = {},
) = GelatinButton(
    modifier = modifier.height(48.dp),
    padding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    shape = variant,
    text = text,
    textStyle = TextStyles.subtitleRegular,
    color = color,
    enabled = enabled,
    onClick = onClick,
    onLongClick = onLongClick
)
