/*
 * Supplies app-bar controls as composables on one object: three icon buttons that draw a 24dp
 * drawable inside a 36dp touch target, and a tappable text label sized to the bar. The private Dp
 * fields are computed once when the object is initialised, and every composable reads them, so
 * changing iconSize or iconPadding resizes all three icon buttons together.
 */
package app.gelatin.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import app.ui.text.GelatinTextString
import app.ui.theme.DrawableRes
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

object GelatinAppBarIcons {
    private val iconPadding: Dp = Dp(value = 6F)
    private val iconSize: Dp = Dp(24F)
    /**
     * 24dp icon plus 6dp padding on each side gives a 36dp square button, and the icon keeps its
     * own 24dp size inside it.
     */
    private val iconContainerSize: Dp = GelatinAppBarIcons.iconSize + GelatinAppBarIcons.iconPadding * 2F

    private val editorPadding: Dp = Dp(6F)
    private val appBarHeight: Dp = Dp(48F)
    /**
     * 48dp bar height plus 6dp on each side gives 60dp, which is used only as the height of the
     * editor text.
     */
    private val editorContainerSize: Dp = GelatinAppBarIcons.appBarHeight + GelatinAppBarIcons.editorPadding * 2F

    @Composable
    fun BackArrowIcon(
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        contentDescription: String? = null,
    ) {
        // The caller's modifier comes first and the 36dp size is appended to it, so callers can
        // add padding or alignment without dropping the fixed button size.
        IconButton(
            onClick = onClick,
            modifier = modifier.size(GelatinAppBarIcons.iconContainerSize),
        ) {
            // A null contentDescription, the default, leaves the icon without an accessibility
            // label.
            Icon(
                painter = painterResource(DrawableRes.backArrow),
                contentDescription = contentDescription,
                modifier = Modifier.size(GelatinAppBarIcons.iconSize),
            )
        }
    }

    @Composable
    fun CloseIcon(
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        contentDescription: String? = null,
    ) {
        IconButton(
            onClick = onClick,
            modifier = modifier.size(GelatinAppBarIcons.iconContainerSize),
        ) {
            Icon(
                painter = painterResource(DrawableRes.close),
                contentDescription = contentDescription,
                modifier = Modifier.size(GelatinAppBarIcons.iconSize),
            )
        }
    }

    @Composable
    fun EditorText(
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        contentDescription: String? = null,
        text: String = "",
    ) {
        // The clickable comes after the end padding, so the 6dp gap on the right is not part of
        // the tap area. indication = null means a tap shows no ripple, and remember keeps one
        // interaction source across recompositions.
        GelatinTextString(
            text = text,
            modifier = modifier
                .height(GelatinAppBarIcons.editorContainerSize)
                .padding(end = GelatinAppBarIcons.editorPadding)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                ),
            color = GelatinPalette.inverseSurface.color,
            textAlign = TextAlign.Center,
            style = TextStyles.captionBold,
        )
    }

    @Composable
    fun SearchIcon(
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        contentDescription: String? = null,
    ) {
        IconButton(
            onClick = onClick,
            modifier = modifier.size(GelatinAppBarIcons.iconContainerSize),
        ) {
            Icon(
                painter = painterResource(DrawableRes.search),
                contentDescription = contentDescription,
                modifier = Modifier.size(GelatinAppBarIcons.iconSize),
            )
        }
    }
}
