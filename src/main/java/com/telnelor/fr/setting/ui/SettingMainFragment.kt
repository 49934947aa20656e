/*
 * Shows the settings screen as a dialog fragment whose list is drawn by Compose from
 * SettingMainViewModel's settingFlow. buildSettingItems reads the current account, preference,
 * notification-channel and config state and returns an ordered list of rows. refreshItems hands
 * that list to the view model through updateSetting, and the ComposeView collects settingFlow to
 * redraw. The list is rebuilt on view creation, on every resume, after local checkbox toggles, and
 * whenever the view model's sync or push-status flows emit. Row clicks either open activities,
 * push sub-fragments through the shared activity view model, or open confirmation dialogs.
 */
package com.telnelor.fr.setting.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import analytics.AccountManager
import analytics.AppIntents
import analytics.ChargeAlarmManager
import analytics.DeviceInfo
import analytics.UserPreferences
import app.account.keys.AuthProvider
import app.res.R
import app.setting.MoreButtonType
import app.setting.Setting as SettingItem
import setting.ui.SettingActivityViewModel
import setting.ui.SettingContents
import setting.ui.SettingMainViewModel
import app.storage.EpisodeCleaner
import app.ui.theme.GelatinTheme
import appconfig.AppConfig
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.base.PageType
import kotlinx.coroutines.launch

class SettingMainFragment : BaseDialogFragment() {
    /**
     * Scoped to the host activity, so it is shared with it; used here to push sub-page fragments
     * via executeFragment and to set the page index on resume.
     */
    private val settingViewModel: SettingActivityViewModel by activityViewModels()

    /**
     * Scoped to this fragment; it holds the current row list and the two request flows this
     * fragment collects.
     */
    private val pushViewModel: SettingMainViewModel by viewModels()

    /**
     * Rebuilds every item from the current UserPreferences and ChargeAlarmManager state on each call,
     * so a refresh always reflects the stored values.
     */
    private fun buildSettingItems(): List<SettingItem> = run {
        // Used only by the divider rows, which are reused between groups.
        val dividerHeight = 5.dp

        // The two branches differ only in title; both open the same account intent.
        val myAccountItem = if (AccountManager.getInstance().isSocialLogin) {
            SettingItem(
                title = getString(R.string.settingItemAccountManagementForFinished),
                moreButtonType = MoreButtonType.ARROW,
                onItemClick = {
                    startActivity(AppIntents.accountMainIntent(context))
            })
        } else {
            SettingItem(
                title = getString(R.string.settingItemAccountManagement),
                moreButtonType = MoreButtonType.ARROW,
                onItemClick = {
                    startActivity(AppIntents.accountMainIntent(context))
                })
        }

        // The title depends on isAccountProfiled, but the row is only added to the list when the
        // stored login platform resolves to an authenticated provider.
        val myAccountProfile = SettingItem(
            title = if (UserPreferences.getInstance().isAccountProfiled) {
                getString(R.string.settingItemAccountProfileEdit)
            } else {
                getString(R.string.settingItemAccountProfile)
            },
            moreButtonType = MoreButtonType.ARROW,
            onItemClick = {
                startActivity(
                    AppIntents.commonWebViewIntentWithType(context,
                        PageType.ACCOUNT_PROFILE
                    )
                )
            }
        )

        // Deletion only happens through the positive button: it starts the waiting dialog for
        // DELETE_ALL, then resets stored sync and purchase state through saveSettings. The
        // negative button sets no action here.
        val storageSettingItem = SettingItem(
            title = getString(R.string.settingItemStorageManagement),
            moreButtonType = MoreButtonType.ARROW,
            onItemClick = {
                openConfirmDialog(
                    message = getString(R.string.settingStorageDeleteConfirmDialogMessage),
                    positiveButtonLabel = getString(R.string.settingDialogPositiveButtonLabel),
                    negativeButtonLabel = getString(R.string.settingDialogNegativeButtonLabel),
                    positiveButtonRunnable = {
                        EpisodeCleaner.showWaitingDialog(
                            activity,
                            EpisodeCleaner.DeleteTaskType.DELETE_ALL
                        )
                        saveSettings()
                    })
            }
        )
        // Shown as checked only when the user preference is on and isDefaultChannelEnabled holds. Either
        // being false shows it unchecked.
        val pushStatusSettingItem = SettingItem(
            title = getString(R.string.settingListItemPushRemote),
            subTitle = getString(R.string.settingListItemPushRemoteSub),
            moreButtonType = MoreButtonType.CHECKBOX,
            isChecked = UserPreferences.getInstance().isPushReceiveEnabled && ChargeAlarmManager.getInstance().isDefaultChannelEnabled,
            onMoreClick = {
                if (ChargeAlarmManager.getInstance().isDefaultChannelEnabled) {
                    // Does not rebuild the list itself; the row is refreshed when
                    // pushStatusRequestFlow emits and observeUpdatePushActivateEvent calls
                    // refreshItems.
                    dismissAll()
                    pushViewModel.updatePushActivateStatus(isActivate = it)
                } else {
                    // With the default channel disabled the toggle is not applied; the user is
                    // offered the app's system settings page instead.
                    openConfirmDialog(
                        message = getString(R.string.commonPushStatusSettingMessage),
                        positiveButtonLabel = getString(R.string.commonButtonForRedirectSetting),
                        negativeButtonLabel = getString(R.string.commonButtonForNoRedirectSetting),
                        positiveButtonRunnable = {
                            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                // The "package:" URI with this app's package name selects this
                                // app's details page.
                                data = Uri.parse("package:${DeviceInfo.getInstance().packageName}")
                            }
                            startActivity(intent)
                        }
                    )
                }
            }
        )
        // Same gating as the push row, but uses the wait-free channel and updates the preference
        // locally instead of going through the view model.
        val pushWaitFreeChargeSettingItem = SettingItem(
            title = getString(R.string.settingItemPushWaitFreeCharge),
            moreButtonType = MoreButtonType.CHECKBOX,
            isChecked = UserPreferences.getInstance().isPushReceiveForWaitFreeChargeEnabled && ChargeAlarmManager.getInstance().isWaitFreeChannelEnabled,
            onMoreClick = {
                if (ChargeAlarmManager.getInstance().isWaitFreeChannelEnabled) {
                    // Flips the stored flag rather than using the value passed in, so the new
                    // state always comes from UserPreferences.
                    UserPreferences.getInstance().setPushReceiveForWaitFreeCharge(!UserPreferences.getInstance().isPushReceiveForWaitFreeChargeEnabled())
                    // Rebuilds the list so the checkbox shows the newly stored value.
                    refreshItems()
                } else {
                    openConfirmDialog(
                        message = getString(R.string.commonPushStatusSettingMessage),
                        positiveButtonLabel = getString(R.string.commonButtonForRedirectSetting),
                        negativeButtonLabel = getString(R.string.commonButtonForNoRedirectSetting),
                        positiveButtonRunnable = {
                            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                data = Uri.parse("package:${DeviceInfo.getInstance().packageName}")
                            }
                            startActivity(intent)
                        }
                    )
                }
            }
        )
        // Shows the stored serial code as the trailing text of the row.
        val userSerialCodeSettingItem = SettingItem(
            title = getString(R.string.settingListItemUserCode),
            moreText = UserPreferences.getInstance().userSerialCode,
            moreButtonType = MoreButtonType.ARROW,
            onItemClick = {
                settingViewModel.executeFragment(SettingUserSerialCodeFragment())
            }
        )
        val userAgreementSettingItem = SettingItem(
            title = getString(R.string.settingListItemUserAgreement),
            moreButtonType = MoreButtonType.ARROW,
            onItemClick = {
                settingViewModel.executeFragment(SettingPolicyFragment())
            }
        )
        // A null versionName is shown as an empty trailing text.
        val versionSettingItem = SettingItem(
            title = (getString(R.string.settingListItemVersionInfo)),
            moreText = (DeviceInfo.getInstance().versionName ?: ""),
            moreButtonType = MoreButtonType.ARROW,
            onItemClick = {
                settingViewModel.executeFragment(SettingAppVersionFragment())
            }
        )
        // Built on every call but only added to the list in non-production configs.
        val developerSettingItem = SettingItem(
            title = resources.getString(R.string.settingListItemDeveloperMenu),
            moreButtonType = MoreButtonType.ARROW,
            onItemClick = {
                startActivity(AppIntents.developerMenuIntent(context))
            }
        )
        // Unlike the wait-free row, this stores the checkbox value passed in, then rebuilds the
        // list.
        val statusBarSettingItem = SettingItem(
            title = (getString(R.string.setting_status_bar)).toString(),
            moreButtonType = MoreButtonType.CHECKBOX,
            isChecked = UserPreferences.getInstance().isStatusBarEnabled,
            onMoreClick = {
                UserPreferences.getInstance().setStatusBarEnabled(it)
                refreshItems()
            }
        )

        val navigationBarSettingItem = SettingItem(
            title = (getString(R.string.setting_navigation_bar)).toString(),
            moreButtonType = MoreButtonType.CHECKBOX,
            isChecked = UserPreferences.getInstance().isNavigationBarEnabled,
            onMoreClick = {
                UserPreferences.getInstance().setNavigationBarEnabled(it)
                refreshItems()
            }
        )

        // One instance is added several times; each occurrence is a separate row in the list.
        val dividerItem = SettingItem(dividerHeight = dividerHeight)

        // Order example: an unauthenticated user on a production config gets 15 rows: account,
        // divider, storage, divider, status bar, navigation bar, divider, push, wait-free,
        // divider, serial code, agreement, divider, version, divider. Authentication adds the
        // profile row after account (16), and a non-production config appends developer and one
        // more divider.
        return@run ArrayList<SettingItem>().apply {
            add(myAccountItem)
            // The provider comes from the stored login platform flag, so the profile row follows
            // what was last saved at login.
            val authProvider = AuthProvider.fromFlag(UserPreferences.getInstance().accountLoginPlatformType)
            if (authProvider.isAuthenticated) {
                add(myAccountProfile)
            }
            add(dividerItem)
            add(storageSettingItem)
            add(dividerItem)
            add(statusBarSettingItem)
            add(navigationBarSettingItem)
            add(dividerItem)
            add(pushStatusSettingItem)
            add(pushWaitFreeChargeSettingItem)
            add(dividerItem)
            add(userSerialCodeSettingItem)
            add(userAgreementSettingItem)
            add(dividerItem)
            add(versionSettingItem)
            add(dividerItem)
            if (AppConfig.nonProduction) {
                add(developerSettingItem)
                add(dividerItem)
            }
        }
    }

    private fun observeUpdateMyInfoData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED; it is cancelled on stop and
            // restarted on start, and it ends with the view's lifecycle.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The emitted value is ignored; each emission just rebuilds the whole list from
                // current state.
                pushViewModel.syncRequestFlow.collect {
                    refreshItems()
                }
            }
        }
    }

    private fun observeUpdatePushActivateEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                pushViewModel.pushStatusRequestFlow.collect {
                    // Progress is shown before the list is rebuilt from current preferences and
                    // channel state.
                    showProgress()
                    refreshItems()
                }
            }
        }
    }

    /**
     * Runs after the delete-all confirmation so the force-sync flags and recent purchase data are
     * reset along with the deleted episodes.
     */
    private fun saveSettings() {
        UserPreferences.getInstance().disableForceSyncBookshelfFromServer()
        UserPreferences.getInstance().disableForceSyncBookmarkFromServer()
        UserPreferences.getInstance().disableForceSyncPurchasedFromServer()
        UserPreferences.getInstance().clearRecentPurchasedProduct()
        UserPreferences.getInstance().clearRecentPurchasedProduct()
        UserPreferences.getInstance().clearRecentPurchasedProduct()
    }

    private fun refreshItems() {
        // All list updates go through here, so the shown rows always come from a fresh
        // buildSettingItems call.
        pushViewModel.updateSetting(buildSettingItems())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The collectors are started before the first refresh; both use the view lifecycle, so a
        // recreated view starts new ones.
        observeUpdateMyInfoData()
        observeUpdatePushActivateEvent()
        refreshItems()
        return ComposeView(requireContext()).apply {
            // Keeps the composition alive until the fragment's view tree is destroyed, not merely
            // detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                GelatinTheme {
                    // collectAsState recomposes SettingContents every time updateSetting publishes
                    // a new list.
                    val settings by pushViewModel.settingFlow.collectAsState()
                    SettingContents(settings = settings)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A server sync is requested on every resume.
        pushViewModel.syncMyPageInfoWithServer()
        settingViewModel.setPageIndex(R.string.settingPageIndex)
        // Rebuilds immediately from local state, so channel changes made in the system settings
        // page show up when the user returns.
        refreshItems()
    }

}
