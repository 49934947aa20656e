/*
 * Builds the settings screen as a single RecyclerView list of SettingItem rows. Each row's title,
 * check state and click action is read from the UserManager, AccountManager, PushManager and
 * AppManager singletons whenever the list is built. onCreateView fills the item list and the
 * item-type-to-layout map before handing both to the adapter, and later changes go through
 * refreshItems, which rebuilds the list and notifies the adapter. Toggle handlers save the new
 * state in UserManager, either directly or, for remote push, through an ApiClient request whose
 * Volley callbacks store the server's answer and rebuild the list.
 */
package com.telnelor.fr.kotlin.activity.setting.fragment

import ag.SettingEtcAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bh.CacheManager
import bh.CacheManager.CacheType
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import analytics.AccountManager
import com.telnelor.fr.manager.AppManager
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.manager.PushManager
import com.telnelor.fr.manager.UserManager
import bl.AppLog
import dg.DebugConfig
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import com.telnelor.fr.base.PageType
import ke.SettingItem
import com.telnelor.fr.base.ListItemType
import org.json.JSONObject
import network.ApiClient
import ud.BaseFragment

/**
 * Keeps one mutable item list and one layout map for the life of the fragment; both are cleared
 * and refilled in place and the fields are never reassigned, so the objects passed to the adapter
 * in setupRecyclerView are the same ones later rebuilt.
 */
class SettingMainFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SettingEtcAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private var items: ArrayList<SettingItem> = arrayListOf()
    private var layoutMap: HashMap<ListItemType, Int> = HashMap()

    /**
     * Appends the status bar and navigation bar check rows plus a closing divider without clearing
     * the list, so it is called from the middle of buildItems, after the storage section.
     */
    private fun addBarToggleItems() {
        // 상태막대 표시여부
        SettingItem(ListItemType.COMM_LIST_ITEM_FOR_CHECK_BOX).apply {
            title = getString(R.string.setting_status_bar)
            setChecked(UserManager.getInstance().isStatusBarVisible())
            setCheckClickListener(View.OnClickListener { toggleStatusBar(it) })
        }.let {
            items.add(it)
        }

        // 항상내비게이션바표시 (항상 내비게이션 바를 보기 위한 설정사항)
        SettingItem(ListItemType.COMM_LIST_ITEM_FOR_CHECK_BOX).apply {
            title = getString(R.string.setting_navigation_bar)
            setChecked(UserManager.getInstance().isNavigationBarVisible())
            setCheckClickListener(View.OnClickListener { toggleNavigationBar(it) })
        }.let {
            items.add(it)
        }

        items.add(SettingItem(ListItemType.COMM_DIVIDER))
    }

    /**
     * Flips the row's selected state first and then saves that new state, so UserManager receives
     * the value now shown; a selected view becomes unselected and false is stored.
     */
    private fun toggleStatusBar(view: View) {
        view.apply {
            isSelected = !isSelected
        }.let {
            UserManager.getInstance().setStatusBarVisible(it.isSelected)
        }
    }

    private fun toggleNavigationBar(view: View) {
        view.apply {
            isSelected = !isSelected
        }.let {
            UserManager.getInstance().setNavigationBarVisible(it.isSelected)
        }
    }

    private fun setupRecyclerView(view: View) {
        val activity = baseActivity as BaseActivity
        adapter = SettingEtcAdapter(activity, items, layoutMap)
        layoutManager = LinearLayoutManager(baseActivity)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.run {
            setHasFixedSize(false)
            layoutManager = this@SettingMainFragment.layoutManager
            adapter = this@SettingMainFragment.adapter
        }
    }

    /**
     * Rebuilds the whole list from current singleton state, clearing it first so repeated calls do
     * not duplicate rows. With a displayable login type and developer mode off it yields 17 rows:
     * header, account, profile, divider, storage, divider, status bar, navigation bar, divider,
     * push, free charge, divider, user code, agreement, divider, version, divider; developer mode
     * adds a divider and one more row for 19.
     */
    private fun buildItems() {
        val accountItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        accountItem.title = getString(R.string.setting_main_activity_list_item_account_management)
        accountItem.setClickListener(View.OnClickListener { openAccountManagement() })

        // A finished account replaces both the title and the click action, so the row opens a
        // different screen rather than only reading differently.
        if (AccountManager.getInstance().isFinished) {
            accountItem.title = getString(R.string.setting_main_activity_list_item_account_management_for_finished)
            accountItem.setClickListener(View.OnClickListener { openFinishedAccountManagement() })
        }

        val profileItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        profileItem.title = getString(R.string.account_main_activity_profile_menu_title)
        if (UserManager.getInstance().isCompleted) {
            profileItem.title = getString(R.string.account_main_activity_profile_menu_title_for_completed)
        }
        profileItem.setClickListener(View.OnClickListener { openProfile() })

        val cacheItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        cacheItem.title = getString(R.string.setting_main_activity_list_item_storage_management)
        cacheItem.setClickListener(View.OnClickListener { confirmDeleteCache() })

        val pushItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_CHECK_BOX)
        pushItem.title = getString(R.string.setting_main_activity_list_item_push_remote)
        pushItem.sub = getString(R.string.setting_main_activity_list_item_push_remote_sub)
        // setChecked is called only when the user's own push flag and the PushManager flag are
        // both true; if either is false the row keeps whatever state a new SettingItem starts
        // with.
        if (UserManager.getInstance().isPushActivated && PushManager.getInstance().isEnabled) pushItem.setChecked(true)
        // Clearing the row click here leaves the check click as the only handler this method gives
        // the row.
        pushItem.setClickListener(null)
        pushItem.setCheckClickListener(View.OnClickListener { togglePushRemote(it) })

        val freeChargeItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_CHECK_BOX)
        freeChargeItem.title = getString(R.string.setting_main_activity_list_item_push_wait_free_charge)
        if (UserManager.getInstance().isPushWaitFreeCharge && PushManager.getInstance().isFreeChargeEnabled) freeChargeItem.setChecked(true)
        freeChargeItem.setClickListener(null)
        freeChargeItem.setCheckClickListener(View.OnClickListener { togglePushWaitFreeCharge(it) })

        val userCodeItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        userCodeItem.title = getString(R.string.setting_main_activity_list_item_user_code)
        userCodeItem.sub = UserManager.getInstance().userSerialCode
        userCodeItem.setClickListener(View.OnClickListener { v: View? -> openUserCode() })

        val agreementItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        agreementItem.title = getString(R.string.setting_main_activity_list_item_user_agreement)
        agreementItem.setClickListener(View.OnClickListener { openUserAgreement() })

        val versionItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        versionItem.title = getString(R.string.setting_main_activity_list_item_version_info)
        versionItem.sub = AppManager.getInstance().appVersionName
        versionItem.setClickListener(View.OnClickListener { openVersionInfo() })

        items.clear()
        items.add(SettingItem(ListItemType.COMM_HEADER))
        items.add(accountItem)
        // The profile row is left out for login types that are not displayable, which moves every
        // following row up by one position.
        val loginType = AccountManager.LoginType.fromCode(UserManager.getInstance().loginType)
        if (loginType.isDisplayable) items.add(profileItem)
        items.add(SettingItem(ListItemType.COMM_DIVIDER))
        items.add(cacheItem)
        items.add(SettingItem(ListItemType.COMM_DIVIDER))

        addBarToggleItems()

        items.add(pushItem)
        items.add(freeChargeItem)
        items.add(SettingItem(ListItemType.COMM_DIVIDER))
        items.add(userCodeItem)
        items.add(agreementItem)
        items.add(SettingItem(ListItemType.COMM_DIVIDER))
        items.add(versionItem)
        items.add(SettingItem(ListItemType.COMM_DIVIDER))

        addDeveloperMenu()
    }

    private fun openAccountManagement() {
        startActivity(IntentFactory.accountManagement(context))
    }

    private fun openFinishedAccountManagement() {
        startActivity(IntentFactory.finishedAccountManagement(context))
    }

    private fun openUserAgreement() {
        startActivity(IntentFactory.userAgreement(context))
    }

    private fun openVersionInfo() {
        startActivity(IntentFactory.versionInfo(context))
    }
    // 프로필
    private fun openProfile() {
        startActivity(IntentFactory.accountScreen(context, PageType.ACCOUNT_PROFILE))
    }

    /**
     * The row tap itself only opens the confirmation dialog; clearAllCache is handed to it as the
     * trailing lambda.
     */
    private fun confirmDeleteCache() {
        baseActivity.showConfirmDialog(getString(R.string.setting_delete_cache_confirm_dialog_message),
                getString(R.string.setting_delete_cache_confirm_dialog_positive_button_label),
                getString(R.string.setting_delete_cache_confirm_dialog_negative_button_label)
        ) { clearAllCache() }
    }

    private fun clearAllCache() {
        CacheManager.clearCache(baseActivity, CacheType.DELETE_ALL)
    }

    // 푸시 알림 설정 버튼
    private fun togglePushRemote(view: View) {
        // When push is allowed by the system, the view is flipped at once, before the server
        // answers; onPushUpdated or onPushUpdateError later rebuilds the list from UserManager,
        // which brings the row back in line with the stored value if the request failed.
        if (PushManager.getInstance().isEnabled) {
            if (view.isSelected) {
                view.isSelected = false
                updatePushSetting(isChecked = false)
            } else {
                view.isSelected = true
                updatePushSetting(isChecked = true)
            }
        } else {
            // When push is disabled at system level, the row's state is left as it is and the user
            // is offered the app settings screen instead.
            baseActivity.showConfirmDialog(getString(R.string.common_disable_status_push_setting_message),
                    getString(R.string.common_disable_status_push_setting_button_for_redirect_setting),
                    getString(R.string.common_disable_status_push_setting_button_for_no_redirect_setting)
            ) { openAppSettings() }
        }
    }

    // Android OS > 설정화면 이동링크 생성
    private fun openAppSettings() {
        // The package: URI targets this app's own details page in the system settings.
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:" + AppManager.getInstance().packageName)
        }.let {
            startActivityForResult(it, 0)
        }
    }

    /**
     * Unlike remote push, this flag is stored only locally: it is inverted in UserManager and the
     * list is rebuilt, with no server request.
     */
    private fun togglePushWaitFreeCharge(view: View) {
        if (PushManager.getInstance().isFreeChargeEnabled) {
            UserManager.getInstance().setPushWaitFreeCharge(!UserManager.getInstance().isPushWaitFreeCharge)
            refreshItems()
        } else {
            baseActivity.showConfirmDialog(getString(R.string.common_disable_status_push_setting_message),
                    getString(R.string.common_disable_status_push_setting_button_for_redirect_setting),
                    getString(R.string.common_disable_status_push_setting_button_for_no_redirect_setting)
            ) {
                // Builds the same app-details intent as openAppSettings; the list is rebuilt right
                // after launching it, before the user has come back from settings.
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:" + AppManager.getInstance().packageName)
                }.let {
                    startActivityForResult(it, 0)
                }
                refreshItems()
            }
        }
    }

    private fun openUserCode() {
        startActivity(IntentFactory.userCode(context))
    }

    private fun addDeveloperMenu() {
        // Returns before adding anything outside developer mode, so the list then ends with the
        // divider after the version row.
        if (!DebugConfig.getInstance().isDeveloperMode) return
        items.add(SettingItem(ListItemType.COMM_DIVIDER))
        val item = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        item.title = resources.getString(R.string.setting_main_activity_list_item_developer_menu)
        item.setClickListener(View.OnClickListener { openDeveloperMenu() })
        items.add(item)
    }

    private fun openDeveloperMenu() {
        startActivity(IntentFactory.developerMenu(context))
    }

    /**
     * Maps each row type to the layout resource handed to the adapter; both arrow types share the
     * default row layout, and the check box type has its own.
     */
    private fun initLayoutMap() {
        layoutMap.clear()
        layoutMap[ListItemType.COMM_HEADER] = R.layout.list_item_common_recycler_view_header

        layoutMap.apply {
            put(ListItemType.COMM_LIST_ITEM_FOR_ARROW_INFO,
                R.layout.list_item_fragment_setting_main_list_recycler_default_view)
            put(ListItemType.COMM_LIST_ITEM_FOR_ARROW,
                R.layout.list_item_fragment_setting_main_list_recycler_default_view)
            put(ListItemType.COMM_LIST_ITEM_FOR_CHECK_BOX,
                R.layout.list_item_fragment_setting_main_list_recycler_check_view)
            put(ListItemType.COMM_DIVIDER,
                R.layout.list_item_fragment_setting_main_list_recycler_section_divider_view)
            put(ListItemType.COMM_FOOTER, R.layout.list_item_common_recycler_view_footer)
        }
    }

    /**
     * Rebuilds and redraws in one guarded step; if it runs before setupRecyclerView has set the
     * lateinit adapter, the resulting exception is caught and logged instead of ending the app.
     */
    private fun refreshItems() {
        try {
            buildItems()
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    /**
     * The Volley callbacks are kept as fields, so every settings or push request reuses the same
     * listener objects, which forward to the handlers below.
     */
    private val settingsListener = Response.Listener<JSONObject> { response -> onSettingsLoaded(response) }

    private val settingsErrorListener = Response.ErrorListener { error -> onSettingsError(error) }

    private fun onSettingsError(error: VolleyError) {
        AppLog.logError(error)
        if (baseActivity != null) (baseActivity as BaseActivity).hideLoading()
    }

    /**
     * Sends an empty parameter map; the reply is handled by onSettingsLoaded or onSettingsError.
     */
    private fun requestSettings() {
        val params: MutableMap<String, String> = HashMap()
        ApiClient.getInstance().getSettings(params, settingsListener, settingsErrorListener)
    }

    private fun onSettingsLoaded(response: JSONObject) {
        try {
            AppLog.log(response.toString())
            // A finishing activity skips the update and rebuild, so no list work is done for a
            // closing screen.
            if (baseActivity.isFinishing) return
            // Updating AccountManager before the rebuild lets buildItems pick up a changed
            // finished state for the account row.
            AccountManager.getInstance().update(response)
            refreshItems()
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    private val pushUpdateListener = Response.Listener<JSONObject> { response -> onPushUpdated(response) }

    private val pushUpdateErrorListener = Response.ErrorListener { error -> onPushUpdateError(error) }

    /**
     * Rebuilding here restores the push row from UserManager, undoing the early flip made in
     * togglePushRemote, because the stored value was never changed.
     */
    private fun onPushUpdateError(error: VolleyError) {
        AppLog.logError(error)
        refreshItems()
        if (baseActivity != null) (baseActivity as BaseActivity).hideLoading()
    }

    /**
     * Shows the loading indicator, which the success and error handlers hide again, and sends
     * push_activate as "Y" or "N".
     */
    private fun updatePushSetting(isChecked: Boolean) {
        baseActivity.showLoading()
        val params: MutableMap<String, String> = HashMap()
        if (isChecked) params["push_activate"] = "Y" else params["push_activate"] = "N"
        ApiClient.getInstance().updatePush(params, pushUpdateListener, pushUpdateErrorListener)
    }

    private fun onPushUpdated(response: JSONObject) {
        try {
            AppLog.log(response.toString())
            // If the activity is finishing, this returns before hideLoading is reached.
            if (baseActivity.isFinishing) return
            // A missing data object or field yields an empty string, which is stored as false; the
            // uppercase comparison also accepts "y", so a reply of {"data":{"push_activate":"y"}}
            // stores true.
            val isPushActivated = response.optJSONObject("data")?.optString("push_activate") ?: ""
            UserManager.getInstance().setPushActivated("Y" == isPushActivated.uppercase(Locale.getDefault()))
            refreshItems()
            if (baseActivity != null) (baseActivity as BaseActivity).hideLoading()
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    /**
     * Records whether onResume has run once; the first resume follows onCreateView, which has just
     * built the list, so only later resumes rebuild it.
     */
    private var hasResumed = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.common_recycler_view_layout, container, false)
        // The items and the layout map must be filled before setupRecyclerView, which passes both
        // to the adapter it creates.
        buildItems()
        initLayoutMap()
        setupRecyclerView(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // On each later return to the screen, for example back from account management, the list
        // is rebuilt from local state at once and rebuilt again when the settings reply arrives.
        if (hasResumed) {
            refreshItems()
            requestSettings()
        } else hasResumed = true
    }
}
