/*
 * Shows one web page inside an app screen, picked by the fragment arguments. setArguments maps the
 * page type to a URL and a title, onCreateView inflates the layout and configures the WebView, and
 * onViewCreated loads that URL and forces the title, so the arguments must be set before the view
 * is created. While the page runs, CustomWebViewClient sends GET requests for the app's domain
 * through ResourceFetcher, which fetches them with the API client's default headers and the
 * WebView's cookies. It also turns link taps outside the allowed prefixes into dial, mail, browser
 * or deep-link intents. CustomWebChromeClient shows JavaScript alerts and confirms as dialogs and
 * starts the file chooser, whose callback onActivityResult completes.
 */
package com.telnelor.fr.common.webview.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog

import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.manager.AppManager
import analytics.AppIntents
import analytics.DeepLinkRouter
import analytics.DeepLinkRouter.LinkType
import analytics.ShareHelper
import app.home.model.ProductKind
import bl.AppLog
import android.text.TextUtils

import appconfig.AppConfig
import analytics.UserPreferences
import com.telnelor.fr.base.PageType
import network.ApiClient
import com.telnelor.fr.base.PageType.*
import androidx.fragment.app.Fragment

import java.io.IOException
import java.io.InputStream
import java.io.PushbackInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Every call into the host casts activity to BaseActivity?, so a detached fragment skips the call.
 * Most of these calls sit in try blocks that log failures.
 */
class CommonWebViewFragment : Fragment() {

    /**
     * Set in onCreateView from the layout and read-only from outside. It stays null until then,
     * and loadUrl treats null as a failure and shows the common error message.
     */
    var webView: WebView? = null
        private set

    /**
     * Set once in setArguments. It decides the URL and title, whether page titles may replace the
     * action bar title, whether the JS interface is added, and which console errors are logged.
     */
    private var pageType = UNKNOWN
    /**
     * Only one pending chooser callback is kept. A new chooser request first completes the old one
     * with null, and onActivityResult clears it after delivering.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * True while this fragment has the host's loading indicator shown. hideLoading acts only when
     * it is set, so a hide without a matching show does nothing.
     */
    private var suspended = false

    private var url = ""
    private var pageTitle = ""
    /**
     * Set in onStop and cleared in onResume, so coming back to a stopped page runs the page's
     * comeback script once per return.
     */
    private var reloadOnResume = false
    /**
     * Added to launched intents as the source label. Only notice, pick and campaign pages with a
     * positive id fill it in.
     */
    private var analyticsLabel = ""
    /**
     * Comes from the arguments and is forwarded to each non-charge intent launched from a link,
     * unless it is blank.
     */
    private var rcmId = ""

    /**
     * Mirrors setMenuVisibility. While it is false, showLoading does nothing, so a fragment that
     * is not visible never shows the host indicator.
     */
    private var visible = true

    /**
     * Used for titles reported by page events. Through setTitleInternal it only changes the bar on
     * PICK and PICK_LIST pages, which start with an empty preset title.
     */
    private fun setTitle(title: String) {
        setTitleInternal(title, false)
    }

    /**
     * Skips the blank-page placeholder title. force bypasses the page-type check, which is how
     * onViewCreated applies the preset pageTitle for every type.
     */
    private fun setTitleInternal(title: String, force: Boolean) {
        try {
            if ("about:blank" != title && (force || pageType == PICK || pageType == PICK_LIST)) {
                (activity as BaseActivity?)?.supportActionBar?.title = title
            }
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    /**
     * The host indicator is shown only while the fragment is visible and attached, and suspended
     * is set only then. Without an attached host, suspended stays false, so the matching
     * hideLoading is skipped as well.
     */
    private fun showLoading() {
        try {
            if (!visible) {
                return
            }
            (activity as BaseActivity?)?.let {
                it.showLoading()
                suspended = true
            }
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    /**
     * Clears suspended only after the host hid its progress. If the host is gone, the flag stays
     * set and a later call retries.
     */
    private fun hideLoading() {
        try {
            if (!suspended) {
                return
            }
            (activity as BaseActivity?)?.let {
                it.hideProgress()
                suspended = false
            }
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    /**
     * Must run before any load. It turns the cache off, turns JavaScript and DOM storage on, turns
     * file access and zoom off, and lets media play without a gesture. Web contents debugging
     * follows the non-production flag and applies to the whole process.
     */
    private fun setupWebView() {
        WebView.setWebContentsDebuggingEnabled(AppConfig.nonProduction)
        webView?.let { view ->
            view.settings.apply {
                cacheMode = WebSettings.LOAD_NO_CACHE
                setSupportZoom(false)
                javaScriptEnabled = true
                loadWithOverviewMode = true
                builtInZoomControls = false
                displayZoomControls = false
                allowFileAccess = false
                allowUniversalAccessFromFileURLs = false
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false

            }
            // Clearing the cache, disk files included, matches LOAD_NO_CACHE, so each page is
            // fetched fresh.
            view.clearCache(true)
            when (pageType) {
                // Only the three help-center page types get the JS interface through which the
                // page can request the user's details.
                ZENDESK, ZENDESK_SECTION, ZENDESK_ARTICLE -> {
                    view.addJavascriptInterface(
                        UserInfoJsInterface(),
                        "ZenterexUserInfoJsInterfaceForZendesk"
                    )
                }
                else -> {}
            }
            view.isHorizontalScrollBarEnabled = false
            view.isVerticalFadingEdgeEnabled = true
            // The WebView does not download anything itself. The URL is handed to whichever app
            // handles ACTION_VIEW, and the MIME type and other listener arguments are ignored.
            view.setDownloadListener { url, _, _, _, _ ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
            view.webViewClient = CustomWebViewClient()
            view.webChromeClient = CustomWebChromeClient()
        }
    }

    /**
     * showLoading comes first so the indicator covers the load. If the view is missing,
     * hideLoading undoes it and the user gets the common error message.
     */
    private fun loadUrl(url: String) {
        showLoading()
        if (webView != null) {
            webView?.loadUrl(url)
        } else {
            hideLoading()
            try {
                (activity as BaseActivity?)?.showMessage(R.string.common_error_message);
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }
    }

    /**
     * If inflating the main layout throws, the fixed variant is used. Both need a view with the
     * web_view id, otherwise webView stays null and setupWebView does nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = try {
            inflater.inflate(R.layout.v2_common_fragment_web_view, container, false);
        } catch (e: Exception) {
            AppLog.logError(e)
            inflater.inflate(R.layout.v2_common_fragment_fixed_web_view, container, false);
        }
        webView = layout.findViewById(R.id.web_view)
        setupWebView();
        return layout;
    }

    /**
     * Derives url and pageTitle before the view exists. Missing numeric ids default to 0 and
     * missing string ids to an empty string. A type with no branch leaves url empty, and
     * onViewCreated then loads that empty string. Some branches also write to UserPreferences each
     * time arguments are set.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        args ?: return

        // The integer code is mapped through PageType.fromCode. Any code it maps to a type without
        // a branch falls into the empty else.
        pageType = PageType.fromCode(args.getInt(AppIntents.webViewRedirectUrlType))
        rcmId = args.getString(AppIntents.rcmId, "")

        when (pageType) {
            PRODUCT_BUY_TICKET_LIST -> {
                val productId = args.getLong(AppIntents.productId, 0L)
                url = ApiClient.getInstance().buildTicketBuyListUrl(productId)
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.product_home_setting_option_menu_dialog_activity_menu_001_title)
            }
            USER_COIN_LIST -> {
                url = ApiClient.getInstance().coinListUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_coin_ticket_history)
            }
            FREE_PLUS_TICKET -> {
                url = ApiClient.getInstance().webViewUrlFreePlusList
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_coin_ticket_history)
            }
            TIME_SAVING_TICKET -> {
                url = ApiClient.getInstance().dalriVanListUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_coin_ticket_history)
            }
            USER_GIFT_LIST -> {
                url = ApiClient.getInstance().rentalGiftListUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_coin_ticket_history)
            }
            NOTICE -> {
                val noticeId = args.getLong(AppIntents.noticeId, 0L)
                url = ApiClient.getInstance().getNoticeUrl(noticeId)
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_notice)

                // Opening any notice page, id 0 included, stores now as the last time notices were
                // checked.
                UserPreferences.getInstance().userLastCheckDateNotice = System.currentTimeMillis()

                // For example, noticeId 42 gives the label "webview_notice - 42". Id 0 leaves the
                // label empty, so launched intents carry no source extra.
                if (noticeId > 0) {
                    analyticsLabel = "webview_notice - $noticeId"
                }
            }
            FAQ -> {
                val faqId = args.getLong(AppIntents.faqId, 0L)
                url = ApiClient.getInstance().buildFaqUrl(faqId)
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_help)
            }
            HELP -> {
                url = ApiClient.getInstance().helpUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_help)
            }
            PRIVACY_POLICY -> {
                url = ApiClient.getInstance().privacyPolicyUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.setting_etc_activity_menu_item_for_privacy_policy)
            }
            FINANCIAL_SYSTEM -> {
                url = ApiClient.getInstance().fsUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.setting_etc_activity_menu_item_for_financial_system)
            }
            TERMS_OF_SERVICE -> {
                url = ApiClient.getInstance().termsUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.setting_etc_activity_menu_item_for_terms_of_service)
            }
            SPECIFIED_COMMERCIAL_TRANSACTION_LAW -> {
                url = ApiClient.getInstance().contactUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.setting_etc_activity_menu_item_for_specified_commercial_transaction_law)
            }
            OPEN_SOURCE_LICENSE -> {
                // A bundled asset URL. Asset URLs still load with allowFileAccess turned off.
                url = "file:///android_asset/open_source_license.html"
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.setting_etc_activity_menu_item_for_license)
            }
            PICK -> {
                val pickId = args.getLong(AppIntents.pickId, 0L)
                val pickType = args.getString(AppIntents.pickType)
                url = ApiClient.getInstance().buildPickUrl(pickId, pickType)
                // Left empty so that onViewCreated sets an empty bar title. Page events then
                // replace it through setTitle, which only PICK and PICK_LIST allow.
                pageTitle = "" // empty
                if (pickId > 0) {
                    analyticsLabel = "webview_pick - $pickId"
                }
            }
            PICK_LIST -> {
                val pickType = args.getString(AppIntents.pickType)
                url = ApiClient.getInstance().buildPickListUrl(pickType)
                pageTitle = "" // empty
            }
            CAMPAIGN_LIST -> {
                url = ApiClient.getInstance().campaignListUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.main_etc_fragment_grid_menu_campaign)
                UserPreferences.getInstance().userLastCheckDateCampaign = System.currentTimeMillis()
            }
            CAMPAIGN_INFO -> {
                val campaignId = args.getLong(AppIntents.campaignId, 0L)
                url = ApiClient.getInstance().buildCampaignUrl(campaignId)
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.common_web_view_campaign_info)
                UserPreferences.getInstance().userLastCheckDateCampaign = System.currentTimeMillis()
                if (campaignId > 0) {
                    analyticsLabel = "webview_event - $campaignId"
                }
            }
            SURVEY -> {
                val surveyId = args.getString(AppIntents.surveyId, "")
                url = ApiClient.getInstance().buildSurveyUrl(surveyId)
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.common_web_view_survey_info)
            }
            ACCOUNT_PROFILE -> {
                // Opening this page marks the profile screen as shown. The title depends on
                // whether the profile is already complete.
                UserPreferences.getInstance().isAccountProfileActivityShown = true
                url = ApiClient.getInstance().profileUrl
                pageTitle = if (UserPreferences.getInstance().isAccountProfiled) {
                    AppGlobalApplication.getAppApplication().getString(R.string.account_main_activity_profile_menu_title_for_completed)
                } else {
                    AppGlobalApplication.getAppApplication().getString(R.string.account_main_activity_profile_menu_title)
                }
            }
            ZENDESK -> {
                url = ApiClient.getInstance().helpCenterUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_help)
            }
            ZENDESK_SECTION -> {
                val sectionId = args.getString(
                    AppIntents.sectionId,
                    ""
                )
                url = ApiClient.getInstance().buildSectionUrl(sectionId)
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_help)
            }
            ZENDESK_ARTICLE -> {
                val articleId = args.getString(
                    AppIntents.articleId,
                    ""
                )
                url = ApiClient.getInstance().buildArticleUrl(articleId)
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_help)
            }
            COOKIES -> {
                url = ApiClient.getInstance().cookieUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.setting_etc_activity_menu_item_for_cookies)
            }
            LEGAL -> {
                url = ApiClient.getInstance().legalUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.setting_etc_activity_menu_item_for_legal)
            }
            ABJ_MARK -> {
                url = ApiClient.getInstance().abjUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.setting_etc_activity_menu_item_for_abj)
            }
            PRE_ORDER_LIST -> {
                url = ApiClient.getInstance().preOrderListUrl
                pageTitle = AppGlobalApplication.getAppApplication().getString(R.string.navigation_menu_coin_ticket_history)
            }
            else -> {
            }
        }
    }

    /**
     * The pager or host calls this to say whether the fragment is the one on screen. The value
     * gates showLoading.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        visible = menuVisible
    }

    /**
     * Runs only after an onStop. The script is posted to the view's queue and wrapped in a
     * JavaScript try, so a page that does not define the function ignores the call.
     */
    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            webView?.post {
                try {
                    webView?.evaluateJavascript("try{piccoma_on_comeback_to_page();}catch(e){};", null)
                } catch (e: Exception) {
                    AppLog.logError(e)
                }
            }
            reloadOnResume = false
        }
    }

    /**
     * Arms the comeback script for the next onResume.
     */
    override fun onStop() {
        super.onStop()
        reloadOnResume = true
    }

    /**
     * Loads only once the view exists, so webView is set and the host can show the indicator. The
     * title is forced, so every page type shows its preset pageTitle at first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadUrl(url)
        setTitleInternal(pageTitle, true)
    }

    /**
     * Fetches one URL on the WebView's behalf with HttpURLConnection, one instance per request.
     * The lazy properties mean no connection is made until something reads the response.
     * buildResponse sets the order: shouldIntercept, then applyRequestHeaders before connecting,
     * since request properties cannot be added once connected, then the status, the cookies and
     * finally the response.
     */
    private inner class ResourceFetcher(val url: String) {

        /**
         * Created on first use. It skips caches and waits up to 10 seconds each for connecting and
         * reading.
         */
        private val connection: HttpURLConnection by lazy {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.useCaches = false
            conn.connectTimeout = 10_000
            conn.readTimeout = 10_000
            conn.doInput = true
            conn
        }

        private var bodyStream: InputStream? = null

        /**
         * For example, "text/html; charset=utf-8" gives "text/html". Without a parameter, the
         * whole header value is returned.
         */
        val mimeType: String by lazy {
            connection.contentType.split(";")[0] // e.g. text/html
        }

        /**
         * For example, "text/html; Charset=ISO-8859-1" splits and trims into parts, matches the
         * charset part case-insensitively and returns "ISO-8859-1" in its original case. A header
         * without a charset part gives UTF-8.
         */
        val encoding: String by lazy {
            connection.contentType
                .split(";")
                .map { it.trim() }
                .firstOrNull { it.lowercase(Locale.getDefault()).startsWith("charset=") }
                ?.substring("charset=".length) ?: "UTF-8"
        }

        // peeks one byte and pushes it back so the body can still be served
        val isBodyEmpty: Boolean by lazy {
            // Reading through responseStream opens the connection if it is not open yet. When a
            // byte exists, the pushback wrapper becomes bodyStream, so the response later starts
            // with that byte again. End of stream or an IOException counts as an empty body.
            with(PushbackInputStream(responseStream, 1)) {
                try {
                    val byte = read()
                    if (byte != -1) {
                        unread(byte);
                        bodyStream = this
                        false
                    } else {
                        true
                    }
                } catch (e: IOException) {
                    AppLog.logError(e)
                    true
                }
            }
        }

        /**
         * Remembers the first stream obtained. For error statuses getInputStream throws
         * IOException, and then the error stream is used instead, which can be null.
         */
        val responseStream: InputStream?
            get() = bodyStream ?: try {
                bodyStream = connection.inputStream
                bodyStream
            } catch (e: IOException) {
                bodyStream = connection.errorStream
                bodyStream
            }

        /**
         * Adds the API client's default headers to each intercepted request, when it has any. Must
         * run before anything reads the response, as noted on the class.
         */
        fun applyRequestHeaders() {
            ApiClient.getInstance().defaultHeaders?.let {
                for ((key, value) in it) {
                    connection.addRequestProperty(key, value)
                }
            }
            // The WebView's own cookies, which it would have sent had it loaded the URL itself.
            CookieManager.getInstance().getCookie(url)?.let { connection.addRequestProperty("Cookie", it) }
        }

        /**
         * Only http or https URLs are intercepted, and the host's last two labels must equal the
         * app's domain string, so subdomains of any depth qualify. Static paths, favicon requests
         * and URLs with no_intercept=true, in any case, are left to the WebView. For example, a
         * one-label host like "localhost" fails the size check and is not intercepted.
         */
        fun shouldIntercept(): Boolean {
            if (url.isEmpty()) {
                return false
            }
            val uri = Uri.parse(url)
            val scheme = uri.scheme?.trim { it <= ' ' }
            if (!scheme.equals("http", ignoreCase = true) && !scheme.equals("https", ignoreCase = true)) {
                // "ftp", "about", "javascript", "data", etc.
                return false
            }
            val host = uri.host?.trim { it <= ' ' } ?: return false
            val components = host.split(".")
            if (components.size < 2 || "comics-app.example" != components[components.size - 2] + "." + components[components.size - 1]) {
                return false
            }
            if (url.contains("comics-app.example/static/")) {
                return false
            }
            if (url.endsWith("/favicon.ico")) {
                return false
            }
            if ("true".equals(uri.getQueryParameter("no_intercept"), ignoreCase = true)) {
                return false
            }
            return true
        }

        /**
         * buildResponse runs on a WebView background thread, so the toast is posted to the view's
         * UI thread.
         */
        private fun showErrorToast() = this@CommonWebViewFragment.webView?.post {
            (activity as BaseActivity?)?.showMessage(R.string.common_error_message_simple)
        }

        /**
         * Closes whichever stream was obtained and then disconnects. Used only when building the
         * response fails.
         */
        private fun releaseConnection() {
            try {
                bodyStream?.close()
                connection.disconnect()
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }

        /**
         * Returning null lets the WebView load the URL itself. A status other than 200 with an
         * empty body shows a toast, but a response is still returned. Set-Cookie values are copied
         * into CookieManager under the request URL, because the WebView never sees the headers of
         * a response fetched here.
         */
        fun buildResponse(): WebResourceResponse? {
            try {
                if (!shouldIntercept()) {
                    return null
                }
                applyRequestHeaders()
                if (connection.responseCode != 200 && isBodyEmpty) {
                    showErrorToast()
                }
                connection.headerFields.filterKeys { "Set-Cookie".equals(it, ignoreCase = true) }.values.flatten()
                    .forEach { CookieManager.getInstance().setCookie(url, it) }
                // A missing Content-Type makes the lazy split throw, and so does a 3xx status, which
                // WebResourceResponse refuses. That is caught below and null is returned, so the
                // WebView loads the URL itself. A reply without a reason phrase (HTTP/2) gets "OK",
                // since WebResourceResponse refuses an empty one.
                return WebResourceResponse(mimeType, encoding, connection.responseCode,
                    connection.responseMessage.orEmpty().ifBlank { "OK" }, null, responseStream);
            } catch (e: Exception) {
                AppLog.logError(e)
                releaseConnection()
                return null
            }
        }

    }

    /**
     * Handles page lifecycle events for the indicator and title, shows main-frame load errors,
     * intercepts GET requests and decides which link taps stay inside the WebView.
     */
    private inner class CustomWebViewClient : WebViewClient() {

        /**
         * Ignores URLs that DeepLinkRouter does not treat as app links. With no intent from the
         * router, only the link type drives handleAction. Otherwise the intent is launched, and a
         * share from a pick page records its pickId query value as an unfinished share.
         */
        private fun handleIntent(intent: Intent) {
            if (!DeepLinkRouter.isAppLink(intent)) {
                return
            }
            val payload = DeepLinkRouter.createIntent(intent)
            val action = DeepLinkRouter.getLinkType(intent)
            if (payload == null) {
                handleAction(action)
            } else {
                launchAction(action, payload)
                if (action == LinkType.WEBVIEW_SHARE) {
                    if (pageType == PICK || pageType == PICK_LIST) {
                        intent.data?.let {
                            val id = it.getQueryParameter(AppIntents.pickId)
                            if (id != null) {
                                trackPickId(id)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Closes the host for a close link and tells the user a share needs the app installed. Any
         * other type without an intent just cancels the host's progress.
         */
        private fun handleAction(action: LinkType) {
            try {
                when (action) {
                    LinkType.WEBVIEW_CLOSE -> activity?.finish()
                    LinkType.WEBVIEW_SHARE -> (activity as BaseActivity?)?.showMessage(R.string.share_needs_install_app)
                    else -> (activity as BaseActivity?)?.cancelProgress()
                }
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }

        /**
         * Charge links start on the activity with the code204 request code, so the host activity
         * receives that result, not this fragment. All other intents carry the analytics label and
         * rcmId when set.
         */
        private fun launchAction(action: LinkType, intent: Intent) {
            try {
                when (action) {
                    LinkType.CHARGE_COIN_LIST -> activity?.startActivityForResult(intent, AppIntents.code204)
                    else -> {
                        if (!TextUtils.isEmpty(analyticsLabel)) {
                            intent.putExtra(AppIntents.fgaFrom, analyticsLabel)
                        }
                        if (!rcmId.isBlank()) {
                            intent.putExtra(AppIntents.rcmId, rcmId)
                        }
                        startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }

        /**
         * The value is parsed as a URI and its last path segment becomes the id. For example,
         * "abc/45" gives 45, and a trailing slash or a non-numeric segment throws
         * NumberFormatException, which is logged. Ids below 1 are not saved.
         */
        private fun trackPickId(pickId: String) {
            try {
                val pickIdL = Uri.parse(pickId).path?.split("/")?.
                        let{ it[it.size - 1].toLong() } ?: return
                if (pickIdL < 1L) {
                    return
                }
                ShareHelper.saveNonCompleteShare(ProductKind.PICK, pickIdL)
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }

        /**
         * Called for each resource. The title is updated only when it is non-empty and differs
         * from the page URL, which keeps a bare URL off the action bar.
         */
        override fun onLoadResource(view: WebView?, url: String?) {
            if (view?.url != null && view.title != null && view.title!!.isNotEmpty() && view.url != view.title) {
                setTitle(view.title!!)
            }
        }

        /**
         * The first visible paint hides the indicator without waiting for onPageFinished. Both
         * apply the current title.
         */
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            hideLoading()
            view?.let {
                it.title?.let { title -> setTitle(title) }
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            hideLoading()
            view?.let {
                it.title?.let { title -> setTitle(title) }
            }
        }

        /**
         * Every page start, redirects included, asks to show the indicator. The page-done
         * callbacks hide it.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            showLoading()
        }

        /**
         * Older overload. It only logs, and both branches log the same exception.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            val error = Exception("onReceivedError " +
                        "failingUrl:" + failingUrl + " " +
                        "errorCode:" + errorCode + " " +
                        "description:" + description)
            when (errorCode) {
                ERROR_UNKNOWN -> AppLog.logError(error)
                else -> AppLog.logError(error)
            }
        }

        /**
         * Only main-frame failures are shown. On API 23 and later, ERROR_UNKNOWN is not shown,
         * while older versions show every error.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (request?.isForMainFrame == false) {
                return
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error == null || error.errorCode != WebViewClient.ERROR_UNKNOWN) {
                        (activity as BaseActivity?)?.showMessage(R.string.common_error_message)
                    }
                } else {
                    (activity as BaseActivity?)?.showMessage(R.string.common_error_message)
                }
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }

        /**
         * Only GET requests with a URL are considered. Anything else returns null and loads
         * normally. Each call builds a new ResourceFetcher, which makes the request on this
         * background thread.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            var resourceResponse: WebResourceResponse? = null
            if (request == null) {
                return resourceResponse
            }
            request.url ?: return resourceResponse
            if (!"GET".equals(request.method, ignoreCase = true)) return resourceResponse
            val url = request.url.toString()
            return ResourceFetcher(url).buildResponse()
        }

        /**
         * Overload for versions that pass only the URL. The method is not checked, so each URL
         * with a qualifying host is fetched as a GET.
         */
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                val resourceResponse: WebResourceResponse? = null
            url ?: return resourceResponse
            return ResourceFetcher(url).buildResponse()
        }

        /**
         * Returning false keeps the load in the WebView. That happens only for the allowed
         * prefixes. For example, another https page on the app's domain outside those prefixes
         * opens in an external app. A null URL is blocked.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            url ?: return true

            // check url match
            for (allowedUrl in allowedUrlPrefixes) {
                if (url.startsWith(allowedUrl)) {
                    return false
                }
            }

            // check scheme
            for ((prefix, action) in schemeIntentActions) {
                // The prefixes do not overlap, so the unspecified iteration order of the HashMap
                // does not change the match. A failed start is logged, but the load is still
                // blocked.
                if (url.startsWith(prefix)) {
                    try {
                        startActivity(Intent(action, Uri.parse(url)))
                    } catch (e: Exception) {
                        AppLog.logError(e)
                    }
                    return true
                }
            }

            // otherwise handle it as an app scheme action
            val target = Intent().setData(Uri.parse(url))
            // Anything else is treated as a possible app deep link and is never loaded in the
            // WebView.
            handleIntent(target)
            return true
        }

    }

    private inner class CustomWebChromeClient : WebChromeClient() {

        /**
         * Falls back to a blank 10 by 10 bitmap whenever the default poster is null.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            var result = super.getDefaultVideoPoster()
            if (result == null) {
                result = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
            return result
        }

        /**
         * When the page closes its window, the whole host activity finishes.
         */
        override fun onCloseWindow(window: WebView?) {
            super.onCloseWindow(window)
            activity?.finish()
        }

        /**
         * Console errors are logged only on campaign info and help pages. Other levels and pages
         * fall through to the default handling.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                when (pageType) {
                    CAMPAIGN_INFO, HELP -> {
                        val error = Exception(
                                "message: " + consoleMessage.message() +
                                        " , messageLevel: " + consoleMessage.messageLevel()  +
                                        " , sourceId:" + consoleMessage.sourceId() +
                                        " , lineNumber:" + consoleMessage.lineNumber() + ";")
                        AppLog.logError(error)
                    }
                    else -> {}
                }
            }
            return super.onConsoleMessage(consoleMessage)
        }

        /**
         * Returning true tells the WebView that the app shows the dialog. OK confirms, and
         * dismissing the dialog cancels, so the page's alert call returns either way.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
            (activity as BaseActivity?)?.let {
                AlertDialog.Builder(it)
                    .setMessage(message)
                    .setPositiveButton(R.string.OK) { _, _ -> result.confirm() }
                    .create()
                    .also { dialog ->
                        dialog.setOnCancelListener { _ -> result.cancel() }
                        dialog.show()
                    }
            }
            return true
        }

        /**
         * Same as onJsAlert, with Cancel and dismissal both reporting false to the page's confirm
         * call.
         */
        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
            (activity as BaseActivity?)?.let {
                AlertDialog.Builder(it)
                    .setMessage(message)
                    .setPositiveButton(R.string.OK) { _, _ -> result.confirm() }
                    .setNegativeButton(R.string.Cancel) { _, _ -> result.cancel() }
                    .create()
                    .also { dialog ->
                        dialog.setOnCancelListener { _ -> result.cancel() }
                        dialog.show()
                    }
            }
            return true
        }

        /**
         * The previous callback is completed with null before the new one is stored, which frees
         * any page still waiting. If the chooser intent cannot start, the error is shown and
         * returning false hands the request back to the WebView.
         */
        override fun onShowFileChooser(webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams): Boolean {
            try {
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = filePathCallback
                startActivityForResult(fileChooserParams.createIntent(), AppIntents.requestCodeFileChooser)
                return true
            } catch (e: Exception) {
                (activity as BaseActivity?)?.showMessage(R.string.common_error_message)
                fileChooserCallback = null
                return false
            }
        }

    }

    /**
     * parseResult gives null for a cancelled or empty result, which the page receives as no
     * selection. The callback is cleared afterwards so it is never completed twice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            AppIntents.requestCodeFileChooser -> {
                val callback = fileChooserCallback ?: return
                val uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                callback.onReceiveValue(uris)
                fileChooserCallback = null
            }
        }
    }

    /**
     * Object exposed to JavaScript on help-center pages. Its only method is postMessage, and the
     * message argument is ignored.
     */
    private inner class UserInfoJsInterface {

        /**
         * For example, version name "1.2.0", code 120, manufacturer "Maker" and model "M1" give
         * "comicsapp 1.2.0 (120)/a maker/m1".
         */
        private val userAgent: String
            get() = String.format(
                    "comicsapp %s (%s)/%s %s/%s",
                    AppManager.getInstance().versionName,
                    AppManager.getInstance().versionCode,
                    "a",
                    Build.MANUFACTURER,
                    Build.MODEL
                ).lowercase(Locale.getDefault())

        /**
         * JavaScript calls this on a binder thread, so the work is posted to the view's UI thread,
         * where its url can be read. Nothing is sent unless the current page is https.
         */
        @JavascriptInterface
        fun postMessage(message: String?) {
            webView?.run {
                post {
                    try {
                        if (this.url?.startsWith("https://") != true) {
                            return@post
                        }
                        // Backslashes are escaped before single quotes, so the backslashes added
                        // for quotes are not doubled. This keeps each value inside its quoted
                        // JavaScript string.
                        val email = UserPreferences.getInstance().accountEmail.replace("\\", "\\\\").replace("'", "\\'")
                        val userSerialCode = UserPreferences.getInstance().userSerialCode.replace("\\", "\\\\").replace("'", "\\'")
                        val userAgent = userAgent.replace("\\", "\\\\").replace("'", "\\'")
                        val devSdkVersion = Build.VERSION.SDK_INT.toString()
                        val javascript = String.format("try{setPiccomaUserInfo('%s','%s','%s','%s')}catch(e){};",
                                email, userSerialCode, userAgent, devSdkVersion)
                        evaluateJavascript(javascript, null)
                    } catch (e: Exception) {
                        AppLog.logError(e)
                    }
                }
            }
        }

    }

    /**
     * The host must call this itself. Afterwards the view cannot be used, though the webView field
     * still refers to it.
     */
    fun destroyWebView() {
        webView?.apply {
            stopLoading()
            destroy()
        }
    }

    companion object {

        /**
         * Matched with startsWith, so only URLs beginning with one of these exact strings load
         * inside the WebView.
         */
        private val allowedUrlPrefixes = arrayListOf(
            "https://api.fr.comics-app.example/webapi/",
            "https://support.comics-app.example/",
            "http://support.comics-app.example/"
        )

        /**
         * URL prefixes mapped to the intent action used to open them outside the app.
         */
        private val schemeIntentActions = hashMapOf(
            "tel:" to Intent.ACTION_DIAL, "mailto:" to Intent.ACTION_SENDTO,
            "https://" to Intent.ACTION_VIEW, "http://" to Intent.ACTION_VIEW
        )

    }

}
