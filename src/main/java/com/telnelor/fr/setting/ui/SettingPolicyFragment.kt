/*
 * Shows the policy settings page as a Compose list. In onCreateView it sets the shared title
 * through setPageIndex, builds five arrow rows, and hands them to policyViewModel. It then renders
 * termsFlow with SettingContents. Each row opens a web view intent for its PageType. The title
 * state is shared with the hosting activity, while the list state belongs to this fragment.
 */
package com.telnelor.fr.setting.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import analytics.AppIntents
import app.res.StringRes
import app.setting.MoreButtonType
import app.setting.Setting as SettingItem
import setting.ui.SettingActivityViewModel
import setting.ui.SettingContents
import setting.ui.SettingTermsViewModel
import app.ui.theme.GelatinTheme
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.base.PageType

class SettingPolicyFragment : BaseDialogFragment() {

    /**
     * This view model is activity-scoped, so it is the same instance SettingMainActivity observes,
     * and setPageIndex changes that activity's title.
     */
    private val settingViewModel: SettingActivityViewModel by activityViewModels()
    /**
     * This view model is fragment-scoped, so the list it holds lives only as long as this
     * fragment.
     */
    private val policyViewModel: SettingTermsViewModel by viewModels()

    /**
     * Titles are resolved with getString, so this needs an attached fragment. Each click lambda
     * reads context when the row is clicked, not when it is built.
     */
    private fun buildMenuItems(): List<SettingItem> {
        return listOf(
            SettingItem(
                title = getString(StringRes.settingTermsOfService),
                moreButtonType = MoreButtonType.ARROW,
                onItemClick = { startActivity(AppIntents.commonWebViewIntentWithType(context, PageType.TERMS_OF_SERVICE)) },
            ),
            SettingItem(
                title = getString(StringRes.settingPrivacyPolicy),
                moreButtonType = MoreButtonType.ARROW,
                onItemClick = { startActivity(AppIntents.commonWebViewIntentWithType(context, PageType.PRIVACY_POLICY)) },
            ),
            SettingItem(
                title = getString(StringRes.settingCookies),
                moreButtonType = MoreButtonType.ARROW,
                onItemClick = { startActivity(AppIntents.commonWebViewIntentWithType(context, PageType.COOKIES)) },
            ),
            SettingItem(
                title = getString(StringRes.settingLegal),
                moreButtonType = MoreButtonType.ARROW,
                onItemClick = { startActivity(AppIntents.commonWebViewIntentWithType(context, PageType.LEGAL)) },
            ),
            SettingItem(
                title = getString(StringRes.settingLicense),
                moreButtonType = MoreButtonType.ARROW,
                onItemClick = { startActivity(AppIntents.commonWebViewIntentWithType(context, PageType.OPEN_SOURCE_LICENSE)) },
            ),
        )
    }

    private fun loadMenuItems() {
        // The list is rebuilt and pushed on every onCreateView, so a recreated view gets fresh
        // titles.
        policyViewModel.updateTerms(buildMenuItems())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        settingViewModel.setPageIndex(StringRes.settingPolicyPageTitle)
        loadMenuItems()
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which ties
            // it to this fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                GelatinTheme {
                    // collectAsState recomposes the list whenever termsFlow emits a new value.
                    val items by policyViewModel.termsFlow.collectAsState()
                    SettingContents(settings = items)
                }
            }
        }
    }
}
