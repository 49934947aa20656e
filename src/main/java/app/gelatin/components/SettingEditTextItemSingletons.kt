/*
 * Keeps Confirm and Dismiss button content as RowScope lambdas, plus a user id label lambda, each
 * created once as an object field.
 */
package app.gelatin.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SettingEditTextItemSingletons {
    val confirmButtonLambda: @Composable RowScope.() -> Unit = { Text("Confirm") }

    val dismissButtonLambda: @Composable RowScope.() -> Unit = { Text("Dismiss") }

    val enterUserIdLabelLambda: @Composable () -> Unit = { Text("Enter target user id") }
}
