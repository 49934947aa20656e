/*
 * Inserts a fixed 2dp horizontal gap; its text argument is ignored, so it fits the same
 * String-taking content slot as the coin icon.
 */
package app.ixrodor

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object DividerContent {

    @Composable
    fun renderSpacer(text: String) {
        Spacer(modifier = Modifier.width(2.dp))
    }
}
