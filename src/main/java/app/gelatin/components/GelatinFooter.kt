/*
 * Renders a column of bulleted footer lines, one row per entry in messages, each starting with a
 * bullet glyph padded 4 dp on its end. Each entry's runtime type decides whether the line is
 * clickable. An empty list gives an empty column.
 */
package app.gelatin.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.text.GelatinClickableText
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

@Composable
fun GelatinFooter(
    modifier: Modifier,
    messages: List<CharSequence>,
    onClick: ((String) -> Unit)? = null
) {
    Column(modifier = modifier) {
        for (message in messages) {
            Row {
                GelatinTextString(
                    text = "•",
                    modifier = Modifier.padding(end = 4.dp),
                    color = GelatinPalette.highlight.color,
                    textAlign = TextAlign.Center,
                    style = TextStyles.tinyBold
                )
                // AnnotatedString goes to GelatinClickableText, which receives onClick even when
                // it is null. Any other CharSequence is flattened with toString, so any spans it
                // carries are not passed on.
                when (message) {
                    is AnnotatedString -> GelatinClickableText(
                        message,
                        color = GelatinPalette.highlight.color,
                        style = TextStyles.tinyBold,
                        onClick = onClick
                    )
                    else -> GelatinTextString(
                        text = message.toString(),
                        color = GelatinPalette.highlight.color,
                        style = TextStyles.tinyBold
                    )
                }
            }
        }
    }
}
