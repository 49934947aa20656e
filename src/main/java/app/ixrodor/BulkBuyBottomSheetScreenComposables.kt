/*
 * Supplies two composable lambdas of type (String) -> Unit for the bulk-buy bottom sheet, so a
 * caller can slot them into a layout. Each lambda just forwards to a private composable. One draws
 * a 16dp coin icon centred in the space it is given; the other adds a fixed 2dp horizontal gap.
 */
package app.ixrodor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.theme.DrawableRes

internal object BulkBuyBottomSheetScreenComposables {
    /**
     * Stored as a value so it can be passed wherever a composable taking a String is expected.
     */
    val coinIconLambda: @Composable (String) -> Unit = { text ->
        CoinIconContent(text)
    }

    @Composable
    private fun CoinIconContent(text: String) {
        // Padding comes before fillMaxSize, so the icon is centred in the area left after the 4dp
        // start and 2dp end insets.
        Box(
            modifier =
                Modifier
                    .padding(
                        start = 4.dp,
                        top = 0.dp,
                        end = 2.dp,
                        bottom = 0.dp)
                    .fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Color.Unspecified keeps the drawable's own colours instead of the content colour
            // that Icon tints with by default.
            Icon(
                painter =
                    painterResource(
                        id = DrawableRes.coin_icon),
                contentDescription = "coin",
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified,
            )
        }
    }

    val spacerLambda: @Composable (String) -> Unit = { text ->
        SpacerContent(text)
    }

    @Composable
    private fun SpacerContent(text: String) {
        // Only the width is set, so the height is zero unless the parent imposes a minimum.
        Spacer(modifier = Modifier.width(2.dp))
    }
}
