/*
 * Shows the laboratory screen as Compose content inside a dialog fragment. The activity-scoped
 * settings view model gets its title set when the view is created. A fragment-scoped laboratory
 * view model drives the screen itself.
 */
package com.telnelor.fr.setting.laboratory.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.telnelor.fr.base.BaseDialogFragment

import resources.StringRes

import laboratory.LaboratoryViewModel
import laboratory.LaboratoryScreen

import settings.SettingViewModel

import theme.AppTheme

class SettingLaboratoryFragment : BaseDialogFragment() {

    /**
     * Scoped to the host activity, so the title set here reaches whatever else in that activity
     * observes SettingViewModel.
     */
    private val settingViewModel: SettingViewModel by activityViewModels()

    /**
     * Scoped to this fragment, so its state lives only as long as this fragment.
     */
    private val laboratoryViewModel: LaboratoryViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        settingViewModel.setTitle(StringRes.laboratoryTitle)
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to
            // window detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    LaboratoryScreen(viewModel = laboratoryViewModel)
                }
            }
        }
    }
}
