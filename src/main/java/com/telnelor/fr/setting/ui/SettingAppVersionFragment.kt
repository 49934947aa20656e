/*
 * Hosts the app-version settings page as a Compose screen inside a fragment. It reports the page
 * to the activity-scoped SettingActivityViewModel. It passes the installed version name and code,
 * plus the fragment-scoped AppVersionViewModel, to AppVersionScreen, and opens the store when the
 * update button is clicked.
 */
package com.telnelor.fr.setting.ui

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import analytics.AppIntents
import analytics.DeviceInfo
import app.res.StringRes
import app.ui.theme.GelatinTheme
import setting.ui.SettingActivityViewModel

@AndroidEntryPoint
class SettingAppVersionFragment : Hilt_SettingAppVersionFragment() {
    private val settingViewModel: SettingActivityViewModel by activityViewModels()
    private val appVersionViewModel: AppVersionViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, so the shared activity view model tracks the current page.
        settingViewModel.setPageIndex(StringRes.settingAppVersion)
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so it is torn
            // down when the view is destroyed even if the fragment instance lives on.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                GelatinTheme {
                    AppVersionScreen(
                        versionName = DeviceInfo.getInstance().getVersionName() ?: "",
                        androidVersion = DeviceInfo.getInstance().getVersionCode().toString(),
                        viewModel = appVersionViewModel,
                        onClickUpdateButton = {
                            try {
                                startActivity(AppIntents.marketIntent())
                            } catch (e: ActivityNotFoundException) {
                                startActivity(AppIntents.playStorePageIntent())
                            }
                        }
                    )
                }
            }
        }
    }
}
