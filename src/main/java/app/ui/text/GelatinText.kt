/*
 * Composable text wrappers that turn a TextStyles.GelatinTextStyle into a Compose TextStyle and
 * pass every other argument unchanged to material3 Text. The AnnotatedString form also takes
 * inline content; the String form goes through GelatinTextString, which has no inline content.
 * Each form builds the TextStyle again on every composition from the current density.
 */
package app.ui.text

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.platform.LocalDensity
import app.ui.theme.TextStyles

/**
 * Text drawn in one of the Gelatin text styles: font family, weight, size and line height come
 * from the style, the color from color.
 */
@Composable
fun GelatinText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    inlineContent: Map<String, InlineTextContent> = mapOf(),
    style: TextStyles.GelatinTextStyle,
) {
    // inlineContent maps placeholder ids in the annotated text to composables; the empty default
    // map draws none.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        inlineContent = inlineContent,
        style = style.toTextStyle(),
    )
}

/**
 * Plain String form; it only forwards to GelatinTextString, so any change to plain-text drawing
 * belongs there.
 */
@Composable
fun GelatinText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyles.GelatinTextStyle,
) {
    GelatinTextString(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style,
    )
}

/**
 * The plain-string form of GelatinText.
 */
@Composable
fun GelatinTextString(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyles.GelatinTextStyle,
) {
    // Same call as the AnnotatedString form, minus inlineContent.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style.toTextStyle(),
    )
}

/**
 * Converts the style's dp sizes to sp with the current Density, which divides by the font scale,
 * so the text keeps its dp size when the user changes font size; for example, at a font scale of
 * 1.25, a size of 15 dp becomes 12 sp and is still drawn at 15 dp.
 */
@Composable
private fun TextStyles.GelatinTextStyle.toTextStyle(): TextStyle = with(LocalDensity.current) {
    // Only family, weight, size and line height are set here; color, alignment, overflow and line
    // limit come from the Text call, and the other TextStyle fields keep their defaults.
    TextStyle(
        fontFamily = fontFamily,
        fontWeight = fontWeight,
        fontSize = sizeDp.toSp(),
        lineHeight = lineHeightDp.toSp(),
    )
}
