/*
 * Holds ten composable lambdas as fields of one object, so each is created once and the same
 * instance is handed to every caller. They build small UI fragments: a fixed spacer, an empty row
 * body, text rows, plain icons and two complete list items built with BasicGelatinListItem. None
 * of them reads shared state. Each draws only constant strings, palette colors and drawable
 * resources.
 */
package app.gelatin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinText
import app.ui.theme.DrawableRes
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

/**
 * Composable lambdas held as singletons so they are not allocated per recomposition.
 */
public object GelatinListItemLambdas {
    /**
     * The String argument is ignored, so every call draws the same 4 dp square spacer whatever
     * text is passed.
     */
    public val lambda1: @Composable (String) -> Unit = { _ ->
        Spacer(Modifier.size(4.dp))
    }

    /**
     * The body is empty, so a caller that passes this as row content adds nothing to the row.
     */
    public val lambda2: @Composable RowScope.() -> Unit = {}

    public val lambda3: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The enclosing Row keeps this text at the start and centers it vertically.
            GelatinText(
                "1 tome(s) gratuit(s)",
                color = GelatinPalette.primaryContainer,
                style = TextStyles.smallBold,
            )
        }
    }

    /**
     * A Color.Unspecified tint draws the painter in its own colors instead of recoloring it.
     * lambda5 and lambda6 repeat this exact content with the same resource.
     */
    public val lambda4: @Composable () -> Unit = {
        Icon(
            painterResource(DrawableRes.N),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }

    public val lambda5: @Composable () -> Unit = {
        Icon(
            painterResource(DrawableRes.N),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }

    public val lambda6: @Composable () -> Unit = {
        Icon(
            painterResource(DrawableRes.N),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }

    /**
     * The title repeats one phrase four times, so it is longer than two lines. The progress text
     * and the coming-soon date are fixed, so this item always shows the same content.
     */
    public val lambda7: @Composable () -> Unit = {
        BasicGelatinListItem(
            modifier = Modifier.fillMaxWidth().background(GelatinPalette.whiteDim),
            titleInfo = TitleInfo("Title maximum 2 linesTitle maximum 2 linesTitle maximum 2 linesTitle maximum 2 lines"),
            readProgress = ReadProgress("117 \u00e9p. sur 200 lus", true),
            detailInfo = DetailInfo(
                comingSoonProductInfo = ComingSoonProductInfo(true, "31 octobre"),
            ),
        )
    }

    /**
     * This matches lambda7 except that ReadProgress gets only visible = true, so every other
     * progress value comes from ReadProgress's defaults.
     */
    public val lambda8: @Composable () -> Unit = {
        BasicGelatinListItem(
            modifier = Modifier.fillMaxWidth().background(GelatinPalette.whiteDim),
            titleInfo = TitleInfo("Title maximum 2 linesTitle maximum 2 linesTitle maximum 2 linesTitle maximum 2 lines"),
            readProgress = ReadProgress(visible = true),
            detailInfo = DetailInfo(
                comingSoonProductInfo = ComingSoonProductInfo(true, "31 octobre"),
            ),
        )
    }

    public val lambda9: @Composable () -> Unit = {
        Icon(
            painterResource(DrawableRes.I),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }

    public val lambda10: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painterResource(DrawableRes.L),
                contentDescription = null,
                tint = Color.Unspecified,
            )
            // The 4 dp gap separates the icon from the text, and the Row keeps both on one line.
            Spacer(Modifier.width(4.dp))
            // Uses microBold where lambda3 uses smallBold, so this label is styled differently
            // from the one in lambda3.
            GelatinText(
                "1 tome(s) gratuit(s) or show time promo",
                color = GelatinPalette.primaryContainer,
                style = TextStyles.microBold,
            )
        }
    }
}
