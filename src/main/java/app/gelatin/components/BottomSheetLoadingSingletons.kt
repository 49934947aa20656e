/*
 * Provides one shared composable lambda for a loading state inside an animated visibility scope: a
 * progress indicator pinned to the top and centered horizontally in a column that fills the
 * available space.
 */
package app.gelatin.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object BottomSheetLoadingSingletons {

  /**
   * Stored as an object property, so every caller reuses the same lambda instance.
   */
  val loadingContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Column(
      modifier = Modifier
        .fillMaxSize(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      GelatinProgressIndicator(progress = 0.dp)
    }
  }
}
