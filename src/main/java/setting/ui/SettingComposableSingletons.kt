package setting.ui

import analytics.UserPreferences
import androidx.compose.runtime.Composable
import app.ui.theme.GelatinTheme

/**
 * The serial code is read from UserPreferences each time this lambda composes.
 */
val serialCodeLambda: @Composable () -> Unit = {
	UserSerialCodeScreen(userSerialCode = UserPreferences.getInstance().userSerialCode)
}

// The serial code screen wrapped in the app theme.
val toggleLambda: @Composable () -> Unit = { GelatinTheme(content = serialCodeLambda) }
