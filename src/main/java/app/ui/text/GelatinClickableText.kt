/*
 * Renders annotated text and reports a click as the item of the annotation at the tapped offset.
 * When a Gelatin style is given, it becomes a Compose text style with the passed color. Otherwise
 * the ambient style is used, and the color argument is ignored.
 */
package app.ui.text

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import app.gelatin.util.toSp
import app.ui.theme.TextStyles

@Composable
fun GelatinClickableText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = EmptyTextCallback,
    style: TextStyles.GelatinTextStyle? = null,
    onClick: ((String) -> Unit)? = null,
) {
    val textStyle = style?.let {
        TextStyle(
            color = color,
            fontFamily = it.fontFamily,
            fontWeight = it.fontWeight,
            fontSize = it.sizeDp.toSp(),
            lineHeight = it.lineHeightDp.toSp(),
        )
    } ?: LocalTextStyle.current

    // The handler is remembered on text and onClick, so it is rebuilt only when either changes. It
    // forwards just the first annotation at the offset. A tap outside any annotation, or with
    // onClick null, does nothing.
    ClickableText(
        modifier = modifier,
        text = text,
        style = textStyle,
        softWrap = softWrap,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        onClick = remember(text, onClick) {
            { offset ->
                text.getStringAnnotations(offset, offset).firstOrNull()?.let { annotation ->
                    onClick?.invoke(annotation.item)
                }
            }
        },
    )
}
