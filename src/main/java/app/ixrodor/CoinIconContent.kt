/*
 * Draws one 16dp coin icon, centred inside a full-width box that has 4dp of start padding and 2dp
 * of end padding.
 */
package app.ixrodor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import resources.CoinResources

object CoinIconContent {

    /**
     * The text argument is never read. It exists only so the function fits a (String) -> Unit
     * content slot, as the lambda in SpecialOfferComposables uses it.
     */
    @Composable
    fun renderCoinIcon(text: String) {
        Box(
            modifier = Modifier
                .padding(start = 4.dp, end = 2.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // Color.Unspecified turns off tinting, so the drawable keeps its own colours.
            Icon(
                painter = painterResource(CoinResources.coinIconRes()),
                contentDescription = "coin",
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
        }
    }
}
