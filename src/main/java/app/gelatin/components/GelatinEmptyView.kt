/*
 * Lays out an empty-state screen as a full-size column. Its upper, weighted part centres an
 * optional 48dp icon above centred text, and an optional trailing slot sits below it. The text and
 * its modifier, colour and style all come from the EmptyViewTextInfo.
 */
package app.gelatin.components

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.R

@SuppressLint("ModifierParameter")
@Composable
fun GelatinEmptyView(
	textInfo: EmptyViewTextInfo,
	modifier: Modifier = Modifier,
	showIcon: Boolean = true,
	iconRes: Int = R.drawable.ic_empty_view,
	content: @Composable (() -> Unit)? = null,
) {
	Column(
		modifier = modifier.fillMaxSize(),
	) {
		// weight(1f) gives this block all height left over after content, so the icon and text
		// stay centred in the space above the trailing slot. With no content, that space is the
		// whole screen.
		Column(
			modifier = Modifier
				.weight(1f)
				.fillMaxWidth(),
			verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
			horizontalAlignment = Alignment.CenterHorizontally,
		) {
			if (showIcon) {
				Image(
					painter = painterResource(iconRes),
					contentDescription = null,
					modifier = Modifier.size(48.dp),
				)
			}
			GelatinTextString(
				text = textInfo.text,
				modifier = textInfo.modifier,
				color = textInfo.color,
				textAlign = TextAlign.Center,
				style = textInfo.style,
			)
		}
		content?.invoke()
	}
}
