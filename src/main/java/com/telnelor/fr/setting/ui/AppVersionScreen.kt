/*
 * Compose page for the app version setting. It collects AppVersionViewModel's uiState and starts
 * the version check once on entering composition. It shows a spinner while loading; on success it
 * shows the update button or an up-to-date message; on failure it shows the error text.
 */
package com.telnelor.fr.setting.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telnelor.fr.R

/**
 * App-version page: shows the installed version, checks the latest one through [viewModel] and
 * offers the update button when a newer version exists.
 */
@Composable
fun AppVersionScreen(
    versionName: String,
    androidVersion: String,
    viewModel: AppVersionViewModel,
    onClickUpdateButton: () -> Unit
) {
    // Each new uiState value recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    // The Unit key keeps this from rerunning on recomposition; it runs again only if the screen
    // leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.checkVersion()
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(R.string.setting_app_version_current, versionName, androidVersion))
        Spacer(Modifier.height(16.dp))
        // Binding uiState to state lets each branch read its own fields through a smart cast.
        when (val state = uiState) {
            is AppVersionUiState.LoadingState -> CircularProgressIndicator()
            is AppVersionUiState.SuccessState -> {
                // onClickUpdateButton can only be reached when the check found a newer version.
                if (state.isNewVersionExists) {
                    Button(onClick = onClickUpdateButton) {
                        Text(text = stringResource(R.string.setting_app_version_update_button))
                    }
                } else {
                    Text(text = stringResource(R.string.setting_app_version_latest))
                }
            }
            is AppVersionUiState.ErrorState -> Text(text = state.message)
        }
    }
}
