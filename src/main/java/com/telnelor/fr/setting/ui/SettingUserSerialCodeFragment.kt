/*
 * Dialog fragment whose view is a ComposeView showing toggleLambda. When it creates that view, it
 * tells the activity-scoped SettingActivityViewModel which setting page is shown.
 */
package com.telnelor.fr.setting.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import app.res.R
import com.telnelor.fr.base.BaseDialogFragment
import setting.ui.SettingActivityViewModel
import setting.ui.toggleLambda

/**
 * Shows the user's serial code (the themed serial code screen). Opened from the setting list's
 * user code row.
 */
class SettingUserSerialCodeFragment : BaseDialogFragment() {

    private val settingViewModel: SettingActivityViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        settingViewModel.setPageIndex(R.string.settingListItemUserCode)
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it ends
            // together with the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent(toggleLambda)
        }
    }
}
