/*
 * Shows an account summary header and a menu grid for the my-page tab, and refreshes both from the
 * server. onCreateView builds the rows from cached menu IDs and banner JSON, wires up the grid and
 * the account header, subscribes to a meta-info notification and to the view model's badge flow,
 * then sends the my-page request. A successful response updates the account, caches the banner
 * list, rebuilds the shared items list in place and redraws. An error redraws with the ERROR
 * state, so tapping the account header opens a retry dialog. The items list, badgeInfo and the
 * adapter are shared state: each refresh path writes them before calling notifyDataSetChanged.
 */
package com.telnelor.fr.main.mypage.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import app.tabs.TabLifecycle
import com.telnelor.fr.application.AppGlobalApplication
import app.account.keys.EmailMessageType
import analytics.AccountManager
import app.account.keys.AuthProvider
import analytics.ApiCache
import analytics.AppIntents
import analytics.NotificationCenter
import analytics.UserPreferences
import app.common.utils.IconSpan
import app.common.utils.DimenUtils as DisplayUtil
import bl.AppLog
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import com.telnelor.fr.vo.Banner
import analytics.Analytics
import com.telnelor.fr.base.PageType
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import app.common.utils.GsonJsonParser
import app.common.utils.WeeklyMissionParser
import kotlinx.coroutines.launch
import mypage.MyPageBadgeInfo
import org.json.JSONArray
import org.json.JSONObject
import result.ResultCode
import network.ApiClient

/**
 * Hooks into tab switching through TabLifecycle: onSelected reloads, onTabPause scrolls back to
 * the top, and onShown dismisses the account tooltip for good.
 */
class MyPageFragment : Hilt_MyPageFragment(), TabLifecycle {
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: CustomSwipeRefreshLayout
    private lateinit var recyclerViewAdapter: MyPageAdapter
    private lateinit var recyclerViewGridLayoutManager: GridLayoutManager
    /**
     * Owns badge loading. Its badgeState flow is collected in observeBadgeState, and
     * loadMyPageBadgeInfo is called from requestData, pull-to-refresh and retry.
     */
    private val viewModel: MyPageViewModel by viewModels()

    /**
     * The last-update dates behind the menu badges, as loaded by the view model's meta info.
     */
    private var badgeInfo = MyPageBadgeInfo()

    /**
     * Number of grid columns. Tiles take one column each and every other row type spans all of
     * them; buildItemList pads the tile count up to a multiple of this value.
     */
    val spanCount = 3

    /**
     * Handed to MyPageAdapter by reference, so buildItemList clears and refills this same instance
     * and the adapter must be notified afterwards.
     */
    private val items = ArrayList<ItemData>()
    /**
     * Maps each of the grid's six row types to its layout resource; filled by initLayoutIdMap.
     */
    private val layoutIdMap = HashMap<ListItemType, Int>()
    private lateinit var accountInfoLayoutView: View
    private lateinit var nicknameInitialTextView: TextView
    private lateinit var nicknameTextView: TextView
    private lateinit var accountInfoTextView: TextView
    private lateinit var settingIconImageView: ImageView
    private lateinit var tooltipLayoutView: View

    private fun registerEventListener() {
        // Keyed by this fragment and removed in onDestroy. Any exception, such as recyclerView not
        // yet being initialized, is logged rather than thrown.
        NotificationCenter.getInstance().addObserver(META_INFO_API_NOTIFICATION_EVENT_UPDATE, this, object: Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    recyclerView.scrollToPosition(0)
                    requestData()
                } catch (e: Exception) {
                    AppLog.logError(e)
                }
            }
        })
    }


    /**
     * Looks up the account header views, hooks up pull-to-refresh and draws the header once in the
     * OK state. It must run before anything else calls updateAccountView, since that method writes
     * to these lateinit views.
     */
    private fun bindViews(rootView: View) {
        accountInfoLayoutView = rootView.findViewById(R.id.account_info_layout)
        nicknameInitialTextView = rootView.findViewById(R.id.nickname_initial)
        nicknameTextView = rootView.findViewById(R.id.nickname)
        accountInfoTextView = rootView.findViewById(R.id.account_info)
        settingIconImageView = rootView.findViewById(R.id.setting_icon)
        tooltipLayoutView = rootView.findViewById(R.id.tooltip_layout)

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setOnRefreshListener { onRefresh.run() }

        updateAccountView(state = ResultCode.OK)
    }

    private fun setupRecyclerView(rootView: View) {
        // The adapter receives the same items list and the initial badgeInfo object; later badge
        // changes are pushed through myPageBadgeInfo.
        recyclerViewAdapter = MyPageAdapter(items, onBuyCoinClick, badgeInfo)

        recyclerViewGridLayoutManager = GridLayoutManager(activity, spanCount).also {
            it.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Tiles sit three to a row, while the header, dividers and banners take the
                    // full width. For example, rows [header, divider, t, t, t, t, pad, pad,
                    // divider] lay out as header | divider | t t t | t pad pad | divider.
                    return if (items[position].itemType == ListItemType.COMM_LIST_ITEM_FOR_TILE) {
                        1
                    } else {
                        spanCount
                    }
                }
            })
        }

        recyclerView = rootView.findViewById<View>(R.id.list_recycler_view) as RecyclerView
        recyclerView.let {
            it.setHasFixedSize(false)
            it.layoutManager = recyclerViewGridLayoutManager
            it.adapter = recyclerViewAdapter
        }
    }

    /**
     * Rebuilds the rows from the API cache only, with no network call: a header, a header divider,
     * one tile per known menu ID, padding tiles, a divider, then one row per cached banner.
     */
    private fun buildItemList() {
        items.clear()

        var settingItem: ItemData = ItemData(ListItemType.COMM_HEADER)
        items.add(settingItem)
        items.add(ItemData(ListItemType.COMM_LIST_ITEM_HEADER_DIVIDER))

        var menuResponse = JSONArray()
        try {
            // Any parse failure lands in the catch and leaves the empty array, so no tiles are
            // added.
            menuResponse = JSONArray(ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getEtcMenuItemList))
        } catch (e: Exception) {
            AppLog.logError(e)
        }

        // The length check guards the do-while, which would otherwise read index 0 of an empty
        // array.
        if (menuResponse.length() > 0) {
            var i = 0
            do {
                val j = i++
                val itemValue: IconType = EtcMenuItemType.fromId(menuResponse.getInt(j)).iconType
                // IDs whose icon type resolves to UNKNOWN are dropped, so tileCount can be smaller
                // than the array length.
                if (itemValue != IconType.UNKNOWN) {
                    settingItem = ItemData(ListItemType.COMM_LIST_ITEM_FOR_TILE).also { it.tag = itemValue }
                    items.add(settingItem)
                }
            } while(i < menuResponse.length())
        }

        // fill the last grid row with empty tiles
        val tileCount = items.count { it.itemType == ListItemType.COMM_LIST_ITEM_FOR_TILE }
        // Only a partial last row is padded. With 7 tiles, 7 % 3 = 1 and the loop counts from 1 to
        // 3, adding 2 blank tiles for 9 in total; 8 tiles add 1, and 6 or 0 tiles add none.
        if (tileCount % spanCount > 0 && tileCount % spanCount < spanCount) {
            var i = tileCount % spanCount
            do {
                i++
                val itemValue: IconType = IconType.UNKNOWN
                // Padding tiles carry IconType.UNKNOWN as their tag, the same value used above to
                // skip unknown menu IDs.
                settingItem = ItemData(ListItemType.COMM_LIST_ITEM_FOR_TILE).also { it.tag = itemValue }
                items.add(settingItem)
            } while(i < spanCount)
        }

        items.add(ItemData(ListItemType.COMM_LIST_ITEM_DIVIDER))

        try {
            // A null or empty cache entry becomes an empty JSON array string, so no banners are
            // added and nothing is thrown.
            val jsonStr = ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getEtcBannerList).takeIf { !it.isNullOrEmpty() } ?: JSONArray().toString()

            val bannerResponse = JSONArray(jsonStr)
            if (bannerResponse.length() > 0) {
                var i = 0
                do {
                    val j = i++
                    val banners = bannerResponse.getJSONObject(j)
                    if (banners != null) {
                        // If the parser returns null, an empty Banner is used and the row is still
                        // added. A non-object element makes getJSONObject throw; the catch then
                        // ends the loop, keeping only the banners added before it.
                        settingItem = ItemData(ListItemType.COMM_LIST_ITEM_BANNER).also { it.tag = GsonJsonParser().fromJson(banners.toString(), Banner::class) ?: Banner() }
                        items.add(settingItem)
                    }
                } while(i < bannerResponse.length())
            }
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    private fun initLayoutIdMap() {
        layoutIdMap.clear()
        layoutIdMap.put(ListItemType.COMM_HEADER, R.layout.fragment_main_etc_grid_list_recycler_view_header)
        layoutIdMap.put(ListItemType.COMM_LIST_ITEM_FOR_TILE, R.layout.fragment_main_etc_grid_list_recycler_view_normal)
        layoutIdMap.put(ListItemType.COMM_LIST_ITEM_BANNER, R.layout.fragment_main_etc_grid_list_recycler_view_footer_banner)
        layoutIdMap.put(ListItemType.COMM_LIST_ITEM_DIVIDER, R.layout.fragment_main_etc_grid_list_recycler_view_footer_banner_divider)
        layoutIdMap.put(ListItemType.COMM_LIST_ITEM_HEADER_DIVIDER, R.layout.fragment_main_etc_grid_list_recycler_view_header_divider)
        layoutIdMap.put(ListItemType.COMM_FOOTER, R.layout.list_item_common_recycler_view_footer)
    }

    /**
     * Synchronized on the fragment, as is updateAccountView, so adapter state and header views are
     * not written by two threads at once.
     */
    @Synchronized
    private fun updateView(state: ResultCode) {
        // Pushes the latest badgeInfo and the result state into the adapter before the full
        // redraw, then refreshes the account header with the same state.
        recyclerViewAdapter.myPageBadgeInfo = badgeInfo
        recyclerViewAdapter.status = state
        recyclerViewAdapter.notifyDataSetChanged()

        updateAccountView(state)
    }

    /**
     * Kept as fields so each my-page request reuses the same listener pair, which forwards to
     * onLoadSuccess and onLoadError with this fragment.
     */
    private val successListener = Response.Listener<JSONObject> { responseObject ->
        onLoadSuccess(this, responseObject)
    }

    private val errorListener = Response.ErrorListener { it ->
        onLoadError(this, it)
    }

    /**
     * Clears the stored weekly mission so a value from an earlier response does not outlive this
     * request; onLoadSuccess stores the new one. Then sends the my-page request with no
     * parameters.
     */
    private fun requestData() {
        UserPreferences.getInstance().setWeeklyMissionJson(null)

        ApiClient.getInstance().getMyPage(HashMap(), successListener, errorListener)
        // The badge dates come with the meta info, which the view model loads.
        viewModel.loadMyPageBadgeInfo()
    }

    private fun observeBadgeState() {
        // Collected in the view lifecycle scope, so collection stops when the view is destroyed.
        // States other than Complete are ignored and leave the current badges in place.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.badgeState.collect { badgeState ->
                if (badgeState is MyPageBadgeState.Complete) {
                    badgeInfo = badgeState.badgeInfo
                    // badgeInfo is replaced by a new object, so the adapter's reference must be
                    // updated as well as notified.
                    recyclerViewAdapter.myPageBadgeInfo = badgeInfo
                    recyclerViewAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Order matters: items must exist before the adapter and span lookup read them, and the views
     * must be bound before the meta-info handler, the request callbacks and the badge collector
     * touch the list or the header.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Analytics.logScreenView(activity, Analytics.ScreenName.MYPAGE)
        val view = inflater.inflate(R.layout.fragment_main_etc, container, false)

        initLayoutIdMap()
        buildItemList()
        setupRecyclerView(view)
        bindViews(view)
        registerEventListener()
        requestData()
        observeBadgeState()

        return view
    }

    /**
     * Unregisters this fragment's observers so the meta-info handler no longer fires after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getInstance().removeObserver(META_INFO_API_NOTIFICATION_EVENT_UPDATE, this)
        NotificationCenter.getInstance().removeObserver(FRAGMENT_MY_PAGE_NOTIFICATION_EVENT_GACHA_BUTTON_HIDE, this)
    }

    /**
     * Marks the tooltip as seen before hiding it, so later updateAccountView runs keep it hidden.
     */
    override fun onShown() {

        UserPreferences.getInstance().setMypageAccountTooltipFinished(true)
        tooltipLayoutView.visibility = View.GONE
    }

    /**
     * Logs the screen view again on each tab selection, whereas onCreateView logs it only once,
     * and reloads data every time the tab is chosen.
     */
    override fun onSelected() {
        Analytics.logScreenView(activity, Analytics.ScreenName.MYPAGE)
        super.onSelected()

        requestData()
    }

    override fun onTabPause() {
        super.onTabPause()

        try {
            // onTabPause may arrive before onCreateView has set up the list, so the lateinit
            // checks return early instead of throwing.
            if (!::recyclerView.isInitialized || !::recyclerViewAdapter.isInitialized) return
            recyclerView.scrollToPosition(0)
        } catch (e:Exception) {
            AppLog.logError(e)
        }
    }

    /**
     * Handles a my-page response: updates the account, stores the weekly mission, caches the
     * banner list, rebuilds the rows from that cache and redraws. objectContext is the fragment
     * passed in by successListener.
     */
    private fun onLoadSuccess(objectContext: MyPageFragment, responseObject: JSONObject) {
        try {
            AppLog.debug(responseObject.toString())

            // Processing stops if the activity is finishing. requireActivity throws when the
            // fragment is detached, and the catch below logs that.
            if (objectContext.requireActivity().isFinishing) return
            AccountManager.getInstance().updateUserInfo(responseObject)

            if (responseObject.has("data")) {
                val dataObject = responseObject.optJSONObject("data")
                UserPreferences.getInstance().setWeeklyMissionJson(WeeklyMissionParser.parseWeeklyMission(dataObject))
                var banners = dataObject
                // Hands the data object and the more_banner_list key to the cache under the etc
                // banner key, which buildItemList reads next.
                ApiCache.getInstance().cacheJsonArray(banners, "more_banner_list", ApiCache.ApiCacheKey.getEtcBannerList)
            }

            // Must run after caching so the new banners appear, and before updateView, which
            // notifies the adapter of the rebuilt list.
            objectContext.buildItemList()

            objectContext.updateView(ResultCode.OK)
            val type = AccountManager.getInstance().getLoginType()
            when (type) {
                AuthProvider.EMAIL,
                AuthProvider.FACEBOOK,
                AuthProvider.GOOGLE,
                AuthProvider.TWITTER -> {
                    // A linked account that is not marked as profiled and has no stored email is
                    // sent to the profile web page after every successful load.
                    if (!UserPreferences.getInstance().isAccountProfiled() && UserPreferences.getInstance().getAccountEmail().isNullOrEmpty()) {
                        objectContext.requireActivity().startActivity(AppIntents.commonWebViewIntentWithType(objectContext.requireContext(), PageType.ACCOUNT_PROFILE))
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    /**
     * Logs the failure and hides progress. It returns early for a null or finishing activity,
     * since ?.isFinishing != false is true in both cases.
     */
    private fun onLoadError(objectContext: MyPageFragment, error: VolleyError) {
        AppLog.logError(error)

        objectContext.hideProgress()
        if (objectContext.activity?.isFinishing != false) return
        // ERROR makes updateAccountView point a header tap at the retry dialog.
        objectContext.updateView(ResultCode.ERROR)
    }

    /**
     * Rebuilds the account header from AccountManager and UserPreferences. It first resets
     * visibility, color and the settings tap; each later block may then overwrite the text, color
     * and header tap listener, so the last matching block wins.
     */
    @Synchronized
    private fun updateAccountView(state: ResultCode) {
        tooltipLayoutView.visibility = View.GONE
        accountInfoTextView.visibility = View.GONE
        accountInfoTextView.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance().applicationContext, R.color.app_font_color_light_gray_99))
        settingIconImageView.setOnClickListener(onSettingClick)

        when (AccountManager.getInstance().getLoginType()) {
            AuthProvider.EMAIL,
            AuthProvider.FACEBOOK,
            AuthProvider.GOOGLE,
            AuthProvider.TWITTER -> {
                nicknameInitialTextView.setBackgroundResource(R.drawable.shape_circle_box_yellow)
                // With an empty nickname the initial is not set, leaving whatever text the view
                // held before.
                if (UserPreferences.getInstance().getAccountNickname().isNotEmpty()) {
                    val initial = UserPreferences.getInstance().getAccountNickname().substring(0, 1)
                    nicknameInitialTextView.text = initial
                }
                nicknameTextView.text = UserPreferences.getInstance().getAccountNickname()

                accountInfoTextView.visibility = View.VISIBLE
                accountInfoTextView.text = AppGlobalApplication.getInstance().resources.getString(R.string.main_etc_fragment_account_connected_info_message)
                // Linked accounts open the account screen on tap.
                accountInfoLayoutView.setOnClickListener(onConnectedAccountClick)
            }
            else -> {
                nicknameInitialTextView.setBackgroundResource(R.drawable.shape_circle_box_gray)
                nicknameInitialTextView.text = ""
                nicknameTextView.text = AppGlobalApplication.getInstance().resources.getString(R.string.main_etc_fragment_account_connected_info_title)
                accountInfoTextView.text = AppGlobalApplication.getInstance().resources.getString(R.string.main_etc_fragment_account_not_connected_info_message)

                // The unlinked avatar is an icon span over a single space character, so the
                // initial view shows an image instead of a letter.
                val avatarSpan = IconSpan(
                    AppGlobalApplication.getInstance().applicationContext,
                    R.drawable.mypage_account_ico_defaultuser,
                    DisplayUtil.dpToPx(0),
                    DisplayUtil.dpToPx(0)
                )
                val strText = SpannableStringBuilder()
                strText.append(" ")
                strText.setSpan(avatarSpan, strText.length - 1, strText.length, 0)
                nicknameInitialTextView.text = strText

                // Default tap for an unlinked account; the email-auth, profile and error branches
                // below may replace it.
                accountInfoLayoutView.setOnClickListener(onAccountClick)

                // Registered but unauthenticated accounts get the red message, and the tap
                // switches to the email-auth dialog. The else-if shows the plain not-connected
                // message only when none of the four flags is set, so other flag combinations
                // leave the text hidden.
                if (AccountManager.getInstance().hasFlag(AccountManager.AccountFlag.IS_FINISHED_REGISTER)
                    && !AccountManager.getInstance().hasFlag(AccountManager.AccountFlag.IS_FINISHED_AUTH)) {
                    // email auth required
                    accountInfoTextView.visibility = View.VISIBLE
                    accountInfoTextView.text = AppGlobalApplication.getInstance().resources.getString(R.string.main_etc_fragment_account_has_not_email_auth_info_message)
                    accountInfoTextView.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance().applicationContext, R.color.app_font_color_red))
                    accountInfoLayoutView.setOnClickListener(showEmailAuthRequiredDialog)
                } else if (!AccountManager.getInstance().hasFlag(AccountManager.AccountFlag.IS_FINISHED_REGISTER)
                    && !AccountManager.getInstance().hasFlag(AccountManager.AccountFlag.IS_FINISHED_AUTH)
                    && !AccountManager.getInstance().hasFlag(AccountManager.AccountFlag.IS_PASSWORD_RESET_MODE)
                    && !AccountManager.getInstance().hasFlag(AccountManager.AccountFlag.IS_CHANGE_EMAIL_MODE)
                ) {
                    accountInfoTextView.visibility = View.VISIBLE
                    accountInfoTextView.text = AppGlobalApplication.getInstance().resources.getString(R.string.main_etc_fragment_account_not_connected_info_message)
                    accountInfoTextView.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance().applicationContext, R.color.app_font_color_dark_gray_66))
                }

                // Checked after the flag branches, so a non-empty value here overrides their text,
                // color and tap with the profile prompt.
                if (UserPreferences.getInstance().getAccountHasProfile() != "") {
                    // account info is required for profile
                    accountInfoTextView.visibility = View.VISIBLE
                    accountInfoTextView.text = AppGlobalApplication.getInstance().resources.getString(R.string.main_etc_fragment_account_has_not_profile_info_message)
                    accountInfoTextView.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance().applicationContext, R.color.app_font_color_red))
                    accountInfoLayoutView.setOnClickListener(showProfileRequiredDialog)
                }

                // The tooltip stays until onShown marks it finished.
                if (!UserPreferences.getInstance().isMypageAccountTooltipFinished()) {
                    tooltipLayoutView.visibility = View.VISIBLE
                }
            }
        }

        // Sets the trailing icon by provider. Other login types clear it so a previous provider's
        // icon is not left behind.
        when (AccountManager.getInstance().getLoginType()) {
            AuthProvider.EMAIL -> {
                accountInfoTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(AppGlobalApplication.getInstance().applicationContext, R.drawable.mypage_account_ico_mail),
                    null
                )
            }
            AuthProvider.FACEBOOK -> {
                accountInfoTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(AppGlobalApplication.getInstance().applicationContext, R.drawable.mypage_account_ico_fb),
                    null
                )
            }
            AuthProvider.GOOGLE -> {
                accountInfoTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(AppGlobalApplication.getInstance().applicationContext, R.drawable.mypage_account_ico_google),
                    null
                )
            }
            AuthProvider.TWITTER -> {
                accountInfoTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(AppGlobalApplication.getInstance().applicationContext, R.drawable.mypage_account_ico_tw),
                    null
                )
            }
            else -> {
                accountInfoTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        // Runs last so that, in the ERROR state, a header tap opens the retry dialog whichever
        // branch ran above.
        when (state) {
            ResultCode.ERROR -> {
                accountInfoLayoutView.setOnClickListener(showErrorDialog)
            }
            else -> {}
        }
    }

    /**
     * Pull-to-refresh: after 200 ms the spinner stops and only the badge dates are reloaded, not
     * the my-page request. The swipe layout then fades from 30% to full opacity over 300 ms.
     */
    private val onRefresh = Runnable {
        Handler().postDelayed({
            swipeRefreshLayout.isRefreshing = false

            viewModel.loadMyPageBadgeInfo()

            val fadeInAnimation = AlphaAnimation(0.3f, 1.0f)
            fadeInAnimation.duration = (300).toLong()
            swipeRefreshLayout.animation = fadeInAnimation
        }, 200)
    }

    private val onBuyCoinClick = object : MyPageAdapter.OnBuyCoinClickListener {
        override fun onClick() {
            startActivity(AppIntents.buyCoinIntent(requireContext()))
        }
    }

    /**
     * Disables the tapped view for 500 ms so a quick second tap does not open settings again.
     */
    private val onSettingClick = View.OnClickListener { view ->
        view.setClickable(false)
        startActivity(AppIntents.settingMainIntent(requireContext()))
        Analytics.logEvent(Analytics.EventName.CLK_SETTING_BTN_IN_MYPAGE)

        Handler().postDelayed({
            view.setClickable(true)
        }, 500)
    }

    /**
     * The notice dialog's action repeats the my-page request and badge load.
     */
    private val showErrorDialog = View.OnClickListener { _ ->
        openNoticeDialog(getString(R.string.common_error_message), Runnable { retryLoad() })
    }

    private fun retryLoad() {
        requestData()
        viewModel.loadMyPageBadgeInfo()
    };

    /**
     * The message is formatted with the stored email. The dialog's two actions open email
     * registration or resend the auth email.
     */
    private val showEmailAuthRequiredDialog = View.OnClickListener { _ ->
        val message =
            String.format(
                getString(R.string.account_email_authenticated_required_message_for_mypage),
                UserPreferences.getInstance().getAccountEmail())

        openConfirmDialog(
            message,
            getString(R.string.account_email_authenticated_required_register_button),
            getString(R.string.account_email_authenticated_required_resend_button),
            getString(R.string.account_email_authenticated_required_cancel_button),
            true,
            true,
            Runnable { openRegisterEmail() },
            Runnable { resendEmailAuth() }
        )
    }

    private fun openRegisterEmail() {
        requireActivity().startActivity(AppIntents.connectAccountIntent(requireContext()))
    }

    /**
     * Shows a loading dialog, which both listeners below hide, then asks the server to resend the
     * auth email with no parameters.
     */
    private fun resendEmailAuth() {
        showLoadingDialog()
        ApiClient.getInstance().sendEmailSignature(HashMap(), createSuccessListener(), createErrorListener())
    }

    /**
     * On success, opens the send-complete screen for REGISTER_EMAIL with the stored address.
     * expired_period is added only when the response carries a non-empty value.
     */
    private fun createSuccessListener(): Response.Listener<JSONObject> {
        return Response.Listener { jsonObject ->
            hideLoadingDialog()

            val sendCompleteIntent: Intent = AppIntents.emailSendCompleteIntent(requireContext());
            sendCompleteIntent.putExtra(AppIntents.accountSentCompleteType, EmailMessageType.REGISTER_EMAIL)
            sendCompleteIntent.putExtra(AppIntents.accountEmailAddress, UserPreferences.getInstance().getAccountEmail())
            jsonObject.optJSONObject("data")?.optString("expired_period")?.let {
                if (!it.isNullOrEmpty()) {
                    sendCompleteIntent.putExtra(AppIntents.accountEmailExpiredPeriod, it)
                }
            }

            requireActivity().startActivity(sendCompleteIntent)
        }
    }

    // ErrorListener creation
    private fun createErrorListener(): Response.ErrorListener {
        // On failure, hides the loading dialog, lets AccountManager react to the error and logs
        // it; no screen is opened.
        return Response.ErrorListener { volleyError ->
            hideLoadingDialog()
            AccountManager.getInstance().handleError(volleyError)
            AppLog.logError(volleyError)
        }
    }

    /**
     * Unlike the email dialog, this passes no third label and no second action; confirm opens the
     * profile web page.
     */
    private val showProfileRequiredDialog = View.OnClickListener { _ ->
        openConfirmDialog(
            getString(R.string.account_profile_required_message_for_mypage),
            getString(R.string.account_profile_required_message_for_mypage_profile_button),
            getString(R.string.account_email_authenticated_required_cancel_button),
            null,
            true,
            true,
            Runnable { openProfileSettings() },
            null
        )
    }

    private fun openProfileSettings() {
        requireActivity().startActivity(AppIntents.commonWebViewIntentWithType(requireActivity(), PageType.ACCOUNT_PROFILE))
    }

    private val onConnectedAccountClick = View.OnClickListener { _ ->
        requireActivity().startActivity(AppIntents.accountMainIntent(requireContext()))
    }

    private val onAccountClick = View.OnClickListener { _ ->
        requireActivity().startActivity(AppIntents.connectAccountIntent(requireContext()))
    }

    /**
     * Notification keys used with NotificationCenter under this fragment as the observer.
     */
    companion object {
        private const val META_INFO_API_NOTIFICATION_EVENT_UPDATE = "META_INFO_API_NOTIFICATION_EVENT_UPDATE"
        private const val FRAGMENT_MY_PAGE_NOTIFICATION_EVENT_GACHA_BUTTON_HIDE = "FRAGMENT_MY_PAGE_NOTIFICATION_EVENT_GACHA_BUTTON_HIDE"
    }
}
