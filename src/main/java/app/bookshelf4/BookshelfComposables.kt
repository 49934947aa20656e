/*
 * Holds two reusable tab icon lambdas that draw GelatinSizes resources without tinting them.
 */
package app.bookshelf4

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.ui.theme.GelatinSizes

internal object BookshelfComposables {
  /**
   * Unspecified tint keeps the drawable's own colors, and a null contentDescription marks the icon
   * as decorative.
   */
  val tabIcon1: @Composable () -> Unit = {
    Icon(
      painter = painterResource(GelatinSizes.sizeE),
      contentDescription = null,
      tint = Color.Unspecified
    )
  }

  /**
   * Same as tabIcon1, but draws GelatinSizes.sizeG.
   */
  val tabIcon2: @Composable () -> Unit = {
    Icon(
      painter = painterResource(GelatinSizes.sizeG),
      contentDescription = null,
      tint = Color.Unspecified
    )
  }
}
