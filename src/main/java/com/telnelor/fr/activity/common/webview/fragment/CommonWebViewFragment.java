/*
 * Shows one of a fixed set of server pages, or a bundled asset page, inside a WebView, chosen by
 * an integer page-type code. Q1 turns the bundle's code into pageUrl, pageTitle and
 * trackingSource, L0 builds and configures the WebView with its clients, and g1 loads pageUrl and
 * applies the title. Same-domain HTTPS GET requests are replayed through WebResourceLoader, which
 * adds API headers and WebView cookies and copies returned cookies back into CookieManager.
 * Navigation stays in the WebView only for allowed prefixes; other links go out as intents or
 * through handleCustomSchemeIntent. The loadingShown and userVisible flags gate the loading
 * dialog, wasPaused arms the comeback script, and fileChooserCallback holds a pending picker
 * request until C0 answers it.
 */
package com.telnelor.fr.activity.common.webview.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnelor.fr.R;
import com.telnelor.fr.base.BaseActivity;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.manager.AppManager;
import com.telnelor.fr.manager.IntentFactory;
import com.telnelor.fr.manager.IntentHelper;
import com.telnelor.fr.manager.PickEventManager;
import com.telnelor.fr.manager.UserManager;
import bl.AppLog;
import com.telnelor.fr.util.StringUtils;

import ph.PageTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import network.ApiClient;

import ud.BaseFragment;

/**
 * Every field below except webView is filled before any page loads: Q1 sets the page fields, L0
 * sets webView, and the callbacks only read them afterwards.
 */
@Deprecated
public class CommonWebViewFragment extends BaseFragment {

    /**
     * A navigation whose URL starts with one of these strings stays inside the WebView. The test
     * is a plain startsWith, so the URL must begin with exactly this scheme and host text.
     */
    private static final ArrayList<String> allowedUrlPrefixes = new ArrayList<>();

    static {
        allowedUrlPrefixes.add("https://api.comics.example/webapi/");

        allowedUrlPrefixes.add("https://support.comics.example/");
    }

    private static final HashMap<String, String> schemeIntentActions = new HashMap<>();

    static {
        schemeIntentActions.put("tel:", Intent.ACTION_DIAL);
        schemeIntentActions.put("mailto:", Intent.ACTION_SENDTO);
        schemeIntentActions.put("https://", Intent.ACTION_VIEW);
        schemeIntentActions.put("http://", Intent.ACTION_VIEW);
    }
    /**
     * Read by g1 for the first load. It stays null when the page type is UNKNOWN.
     */
    String pageUrl;          // 페이지 URL.
    String pageTitle;        // 페이지 제목.
    /**
     * Controls more than the URL: only PICK and PICK_LIST follow page titles, CAMPAIGN_INFO and
     * HELP log console errors, the three ZENDESK types get the JS interface, and PICK types send
     * share events.
     */
    PageType pageType;  // 페이지 타입.
    /**
     * Stays empty unless a NOTICE, PICK or CAMPAIGN_INFO id is positive. For example, pick id 42
     * gives "webview_pick - 42". When non-empty, it is attached as EXTRA_TRACKING_SOURCE to
     * intents built from custom-scheme links.
     */
    String trackingSource = "";

    WebView webView;
    /**
     * Set by f1 and cleared by c1 after the comeback script runs. The script therefore runs only
     * on a c1 that follows an f1, never on the first one.
     */
    boolean wasPaused = false;
    /**
     * Only showLoading reads this. hideLoading ignores it, so a dialog opened while visible is
     * still dismissed after the fragment is hidden.
     */
    boolean userVisible = true;
    /**
     * Pairs showLoading with hideLoading, so only a dialog this fragment opened gets dismissed. It
     * also turns the second hide of each page load into a no-op.
     */
    boolean loadingShown = false;

    /**
     * 파일 선택기 콜백
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    /**
     * The bundle is dereferenced directly, so it must not be null. A missing EXTRA_PAGE_TYPE reads
     * as 0, which fromCode maps to UNKNOWN; that case leaves pageUrl and pageTitle null.
     */
    @Override
    public void Q1(Bundle savedInstanceState) {
        super.Q1(savedInstanceState);

        // 현재 페이지 타입 추출.
        pageType = PageType.fromCode(savedInstanceState.getInt(IntentFactory.EXTRA_PAGE_TYPE));

        // 페이지 타입별 URL 추출.
        switch (pageType) {
            case UNKNOWN: {
                break;
            }
            case NOTICE: {
                // PageType.NOTICE
                long _noticeId = savedInstanceState.getLong(IntentFactory.EXTRA_NOTICE_ID, 0L);
                // A missing notice id defaults to 0, and the URL is still built from it. Only the
                // tracking source requires a positive id.
                pageUrl = ApiClient.getInstance().getNoticeUrl(_noticeId);
                pageTitle = AppGlobalApplication.f().getString(R.string.navigation_menu_notice);
                // The checked time is stamped with the current time every time a NOTICE page is
                // set up, whether or not the page later loads.
                UserManager.getInstance().setNoticeCheckedTime(System.currentTimeMillis()); //ロングフラグはタイムスタンプ
                if (_noticeId > 0) { trackingSource = "webview_notice - " + _noticeId; }
                break;
            }
            case FAQ: {
                // PageType.FAQ
                long _faqId = savedInstanceState.getLong(IntentFactory.EXTRA_FAQ_ID, 0L);
                // A missing FAQ id defaults to 0 and is passed to the URL builder unchanged.
                pageUrl = ApiClient.getInstance().getFaqUrl(_faqId);
                pageTitle = AppGlobalApplication.f().getString(R.string.navigation_menu_help);
                break;
            }
            case HELP: {
                // PageType.HELP
                pageUrl = ApiClient.getInstance().getHelpUrl();
                pageTitle = AppGlobalApplication.f().getString(R.string.navigation_menu_help);
                break;
            }
            case PRODUCT_BUY_TICKET_LIST: {
                // 작품 아이디.
                long _productId = savedInstanceState.getLong(IntentFactory.EXTRA_PRODUCT_ID, 0L);

                pageUrl = ApiClient.getInstance()
                        .getProductBuyTicketListUrl(_productId);
                pageTitle = AppGlobalApplication
                        .f()
                        .getString(R.string.product_home_setting_option_menu_dialog_activity_menu_001_title);
                break;
            }
            case USER_COIN_LIST: {
                // USER_COIN_LIST, FREE_PLUS_TICKET, TIME_SAVING_TICKET and USER_GIFT_LIST all
                // share the same coin/ticket history title string.
                pageUrl = ApiClient.getInstance().getUserCoinListUrl();
                pageTitle = AppGlobalApplication.f().getString(R.string.navigation_menu_coin_ticket_history);
                break;
            }
            case FREE_PLUS_TICKET: {
                //pageType.FREE_PLUS_TICKET
                pageUrl = ApiClient.getInstance().getFreePlusTicketUrl();
                pageTitle = AppGlobalApplication.f().getString(R.string.navigation_menu_coin_ticket_history);
                break;
            }
            case TIME_SAVING_TICKET: {
                pageUrl = ApiClient.getInstance().getDalriVanTicketUrl();
                pageTitle = AppGlobalApplication.f().getString(R.string.navigation_menu_coin_ticket_history);
                break;
            }
            case USER_GIFT_LIST: {
                pageUrl = ApiClient.getInstance().getUserGiftListUrl();
                pageTitle = AppGlobalApplication.f().getString(R.string.navigation_menu_coin_ticket_history);
                break;
            }
            case PRIVACY_POLICY: {
                // PageType.PRIVACY_POLICY
                pageUrl = ApiClient.getInstance().getPrivacyPolicyUrl();
                pageTitle = AppGlobalApplication.f().getString(R.string.setting_etc_activity_menu_item_for_privacy_policy);
                break;
            }
            case FINANCIAL_SYSTEM: {
                // PageType.FINANCIAL_SYSTEM
                pageUrl = ApiClient.getInstance().getFinancialSystemUrl();
                pageTitle = AppGlobalApplication.f().getString(R.string.setting_etc_activity_menu_item_for_financial_system);
                break;
            }
            case TERMS_OF_SERVICE: {
                // PageType.TERMS_OF_SERVICE
                pageUrl = ApiClient.getInstance().getTermsOfServiceUrl();
                pageTitle = AppGlobalApplication.f().getString(R.string.setting_etc_activity_menu_item_for_terms_of_service);
                break;
            }
            case SPECIFIED_COMMERCIAL_TRANSACTION_LAW: {
                // PageType.SPECIFIED_COMMERCIAL_TRANSACTION_LAW
                pageUrl = ApiClient.getInstance().getSpecifiedCommercialTransactionLawUrl();
                pageTitle = AppGlobalApplication.f().getString(R.string.setting_etc_activity_menu_item_for_specified_commercial_transaction_law);
                break;
            }
            case OPEN_SOURCE_LICENSE: {
                // PageType.OPEN_SOURCE_LICENSE
                pageUrl = "file:///android_asset/open_source_license.html";
                pageTitle = AppGlobalApplication.f().getString(R.string.setting_etc_activity_menu_item_for_license);
                break;
            }
            case PICK: {
                long _pickId = savedInstanceState.getLong(IntentFactory.EXTRA_PICK_ID, 0L);
                String _accessToken = savedInstanceState.getString(IntentFactory.EXTRA_ACCESS_TOKEN);
                // The access token from the extras goes into the URL builder. The empty title here
                // is what applyTitle forces first; later page titles then replace it through
                // updateTitle, which follows page titles only for PICK and PICK_LIST.
                pageUrl = ApiClient.getInstance().getPickUrl(_pickId, _accessToken);
                pageTitle = "";
                if (_pickId > 0) { trackingSource   = "webview_pick - " + _pickId; }
                break;
            }
            case PICK_LIST: {
                String _accessToken = savedInstanceState.getString(IntentFactory.EXTRA_ACCESS_TOKEN);
                // Same pattern as PICK: the title starts empty and is then taken from the loaded
                // page.
                pageUrl = ApiClient.getInstance().getPickListUrl(_accessToken);
                pageTitle = "";
                break;
            }

            case CAMPAIGN_LIST: {
                // PageType.CAMPAIGN_LIST
                pageUrl = ApiClient.getInstance().getCampaignListUrl();
                pageTitle = AppGlobalApplication
                        .f()
                        .getString(R.string.main_etc_fragment_grid_menu_campaign);
                // CAMPAIGN_LIST and CAMPAIGN_INFO both stamp the campaign checked time, so opening
                // either one counts as checking campaigns.
                UserManager.getInstance().setCampaignCheckedTime(System.currentTimeMillis()); //ロングフラグはタイムスタンプ
                break;
            }
            case CAMPAIGN_INFO: {
                // PageType.CAMPAIGN_INFO
                // 캠페인 아이디.
                long _campaignId = savedInstanceState.getLong(IntentFactory.EXTRA_CAMPAIGN_ID, 0L);

                pageUrl = ApiClient.getInstance().getCampaignInfoUrl(_campaignId);
                pageTitle = AppGlobalApplication
                        .f()
                        .getString(R.string.common_web_view_campaign_info);
                UserManager.getInstance().setCampaignCheckedTime(System.currentTimeMillis()); //ロングフラグはタイムスタンプ
                // With campaign id 7, the tracking source becomes "webview_event - 7". An id of 0
                // or below leaves it empty.
                if (_campaignId > 0) { trackingSource = "webview_event - " + _campaignId; }
                break;
            }
            case SURVEY: {
                //PageType.SURVEY
                String _surveyId = savedInstanceState.getString(IntentFactory.EXTRA_SURVEY_ID);
                // getString without a default returns null for a missing key. Both null and empty
                // are normalised to "" before the URL is built.
                if (StringUtils.isEmpty(_surveyId)) { _surveyId = ""; };
                pageUrl = ApiClient.getInstance().getSurveyUrl(_surveyId);
                pageTitle = AppGlobalApplication
                        .f()
                        .getString(R.string.common_web_view_survey_info);
                break;
            }
            case ACCOUNT_PROFILE: {
                // PageType.ACCOUNT_PROFILE
                UserManager.getInstance().setAccountProfileOpened(true);
                pageUrl = ApiClient.getInstance().getAccountProfileUrl();

                if (UserManager.getInstance().isAccountProfileCompleted()) {
                    pageTitle = AppGlobalApplication
                            .f()
                            .getString(R.string.account_main_activity_profile_menu_title_for_completed);
                } else {
                    pageTitle = AppGlobalApplication
                            .f()
                            .getString(R.string.account_main_activity_profile_menu_title);
                }
                break;
            }
            case ZENDESK: {
                // PageType.ZENDESK
                pageUrl = ApiClient.getInstance().getZendeskUrl();
                pageTitle = AppGlobalApplication
                        .f()
                        .getString(R.string.navigation_menu_help);
                break;
            }
            case ZENDESK_SECTION: {
                // PageType.ZENDESK_SECTION
                String _sectionId = savedInstanceState.getString(IntentFactory.EXTRA_ZENDESK_SECTION_ID, "");
                pageUrl = ApiClient.getInstance().getZendeskSectionUrl(_sectionId);
                pageTitle = AppGlobalApplication
                        .f()
                        .getString(R.string.navigation_menu_help);
                break;
            }
            case ZENDESK_ARTICLE: {
                // PageType.ZENDESK_ARTICLE
                String _articleId = savedInstanceState.getString(IntentFactory.EXTRA_ZENDESK_ARTICLE_ID, "");
                pageUrl = ApiClient.getInstance().getZendeskArticleUrl(_articleId);
                pageTitle = AppGlobalApplication
                        .f()
                        .getString(R.string.navigation_menu_help);
                break;
            }
            // This is the last case, so ending without a break falls through to nothing.
            case ABJ_MARK: {
                // PageType.ABJ_MARK
                pageUrl = ApiClient.getInstance().getAbjMarkUrl();
                pageTitle = AppGlobalApplication
                        .f()
                        .getString(R.string.setting_etc_activity_menu_item_for_abj);
            }
        }
    }

    /**
     * Stores the visibility flag after calling super. The flag decides whether later loads show a
     * dialog, but it does not hide one already shown.
     */
    @Override
    public void U1(boolean isVisibleToUser) {
        super.U1(isVisibleToUser);
        // 보이는 여부 저장.
        this.userVisible = isVisibleToUser;
    }

    /**
     * The script runs before the flag is cleared. If it runs while the view is absent,
     * runComebackScript does nothing and the flag is still reset.
     */
    @Override
    public void c1() {
        super.c1();

        if (wasPaused) {
            runComebackScript();
            wasPaused = false;
        }
    }

    @Override
    public void f1() {
        super.f1();
        wasPaused = true;
    }

    /**
     * Inflation of the main layout is retried with the fixed web-view layout when it throws
     * InflateException. Both layouts must contain R.id.web_view. loadPage, reached from g1,
     * dereferences webView, and only this method assigns it.
     */
    @Override
    public View L0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        try {
            rootView = inflater.inflate(R.layout.common_fragment_web_view, container, false);
        } catch (InflateException e) {
            AppLog.logException(e);
            rootView = inflater.inflate(R.layout.common_fragment_fixed_web_view, container, false);
        }

        // 웹 뷰.
        webView = rootView.findViewById(R.id.web_view);

        // 앱 캐쉬 사용 여부 설정.
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE combined with clearCache(true) makes every load go to the network.
        // WebResourceLoader also turns off caching on its own connections.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        // 스크립트 사용 여부 설정.
        webView.getSettings().setJavaScriptEnabled(true);

        // 웹뷰가 컨텐츠를 로드되면 해상도에 맞게끔 폭을 조절할 것인가?
        webView.getSettings().setLoadWithOverviewMode(true);

        // 가로 스크롤 바는 숨기고 세로 스크롤 바는 보이게 한다.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);

        // 可変VIEWPORTを使用するメタタグがあると、自動的にズームインしてしまう対策
        webView.getSettings().setSupportZoom(false);
        // Zoom is turned off in three places: pinch support, built-in controls and on-screen
        // controls. Together these prevent viewport meta tags from zooming the page.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);

        // file@URLの使用許可
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        // ローカルストレージ適用
        webView.getSettings().setDomStorageEnabled(true);

        // ZENDESKのwebviewでユーザー情報を渡す
        if (pageType == PageType.ZENDESK
                || pageType == PageType.ZENDESK_SECTION
                || pageType == PageType.ZENDESK_ARTICLE) {

            // The JavaScript object is exposed only on the three ZENDESK page types. A page calls
            // its postMessage, and the reply arrives as a call into a user-info setter function in
            // that page.
            webView.addJavascriptInterface(new UserInfoJsInterface(), "ZenterexUserInfoJsInterfaceForZendesk");
        }

        // Downloads are never saved here. The download URL is wrapped in an ACTION_VIEW intent and
        // passed to d2.
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                d2(intent);
            }
        });

        // webViewClient is a field initializer, so it is already built by the time this method
        // runs.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);

                // A page calling window.close() leads to finish() on the object returned by A().
                A().finish();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {


                // The level is compared by its enum name "ERROR". The details are wrapped in an
                // Exception so they go through AppLog.logException, and only for CAMPAIGN_INFO and
                // HELP pages.
                if ((pageType == PageType.CAMPAIGN_INFO || pageType == PageType.HELP) &&
                        consoleMessage.messageLevel().toString().equals("ERROR")) {

                    //コンソールエラー解析のためログをつっこむ
                    AppLog.logException(new Exception("message:" + consoleMessage.message() + " , messageLevel:" + consoleMessage.messageLevel() + " , sourceId:" + consoleMessage.sourceId() + " , lineNumber:" + consoleMessage.lineNumber() + " ;"));
                }

                // Returning the superclass result keeps the default console handling after the
                // extra logging.
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true means this code owns the JsResult. OK confirms it and a cancel
                // dismissal cancels it, so the script that called alert() resumes either way.
                Dialog dialog = new AlertDialog.Builder((BaseActivity)A())
                        .f(message)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .create();
                // Covers dismissal without a button press, such as back or an outside tap. Without
                // it, the JsResult would never be resolved.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                dialog.show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                // The page's confirm() gets true only from the OK button. The Cancel button and a
                // cancel dismissal both give false.
                Dialog dialog = new AlertDialog.Builder((BaseActivity)A())
                        .f(message)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .create();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                dialog.show();

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts use the default WebView handling.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // Only one chooser request is held at a time. An older callback is answered with null,
            // meaning cancelled, before the new one is stored. On any exception the error alert is
            // shown, the callback is dropped and false is returned, so the WebView treats the
            // request as unhandled.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                try {
                    if (fileChooserCallback != null) {
                        // 나머지는 취소로 처리한다.
                        fileChooserCallback.onReceiveValue(null);
                        fileChooserCallback = null;
                    }

                    // 파일 선택기 콜백을 보관한다.
                    fileChooserCallback = filePathCallback;

                    // 파일 선택기를 띄어준다.
                    Intent intent = fileChooserParams.createIntent();
                    // C0 matches this request code to return the chosen files.
                    startActivityForResult(intent, IntentFactory.REQUEST_CODE_FILE_CHOOSER);

                    return true;
                } catch (Exception e) {
                    ((BaseActivity) Objects.requireNonNull(A())).showErrorAlert(R.string.common_error_message);

                    fileChooserCallback = null;
                }

                return false;
            }
        });

        return rootView;
    }

    /**
     * Loads the URL resolved in Q1, with the loading dialog, and then applies its title.
     */
    @Override
    public void g1(View view, Bundle savedInstanceState) {
        super.g1(view, savedInstanceState);

        // 페이지 로드.
        loadPage(pageUrl);

        // isForce is true, so the title from Q1 is shown for every page type. Later title changes
        // only apply to PICK and PICK_LIST.
        applyTitle(pageTitle, true);
    }

    /**
     * Only the file-chooser request code is handled. parseResult turns a cancelled or empty result
     * into null. The callback is cleared after answering so a stale callback cannot be answered
     * twice.
     */
    @Override
    public void C0(int requestCode, int resultCode, Intent intent) {
        if (requestCode == IntentFactory.REQUEST_CODE_FILE_CHOOSER) {
            if (fileChooserCallback == null) {
                return;
            }

            // 선택한 파일들을 콜백으로 돌려준다.
            fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            fileChooserCallback = null;
        }
    }

    /**
     * 페이지를 로드한다.
     *
     * @param _url       페이지 URL.
     */
    private void loadPage(String _url) {
        // 로딩을 보여준다.
        showLoading();

        // 페이지 로드.
        webView.loadUrl(_url);
    }

    /**
     * 페이지 제목을 변경한다.
     *
     * @param _title 페이지 제목.
     */
    private void updateTitle(String _title) {
        // This is the non-forced path used by the page callbacks, so it changes the heading only
        // on PICK and PICK_LIST pages.
        applyTitle(_title, false);
    }

    /**
     * A title is applied when isForce is true or the page type is PICK or PICK_LIST, except
     * "about:blank". For example, onPageFinished with title "Spring picks" updates a PICK page but
     * is ignored on a HELP page. A null title or a failed cast throws, and the exception is
     * logged.
     */
    private void applyTitle(String _title, boolean isForce) {
        // 페이지 타입에 따라 타이틀을 변경한다.
        try {
            if (pageType == PageType.PICK || pageType == PageType.PICK_LIST || isForce) {
                if (!_title.equals("about:blank")) {
                    ((BaseActivity) A()).J().x(_title);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * 현재 뷰가 보이는 경우 로딩을 띄운다.
     */
    void showLoading() {
        // Returning early while hidden leaves loadingShown false, so the matching hideLoading does
        // nothing either.
        try {
            // 보이지 않으면 실행하지 않는다.
            if (!userVisible) {
                return;
            }

            ((BaseActivity)A()).showLoadingDialog();
            // The flag is set only after the dialog call returns. A failed call leaves nothing for
            // hideLoading to dismiss.
            loadingShown = true;
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * 현재 로딩이 보이고 있는 경우 로딩을 종료한다.
     */
    void hideLoading() {
        // Returns early unless this fragment opened the dialog. The flag is cleared only after the
        // hide call succeeds.
        try {
            // 보이고 있지 않으면 실행하지 않는다.
            if (!loadingShown) {
                return;
            }

            ((BaseActivity)A()).hideLoadingDialog();
            loadingShown = false;
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Posts onto the view's queue so evaluateJavascript runs on the view's thread after current
     * work. It does nothing before L0 has assigned webView.
     */
    public void runComebackScript() {
        if (webView != null) {
            webView.post(() -> onComeBackToPage());
        }
    }

    private void onComeBackToPage() {
        try {
            // The call is wrapped in a JavaScript try/catch, so pages that do not define the
            // function raise no script error. The result is discarded.
            webView.evaluateJavascript("try{piccoma_on_comeback_to_page();}catch(e){};", null);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Drives the loading dialog and title from page events, routes requests through
     * WebResourceLoader, and decides which navigations stay inside the WebView.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // This runs for every navigation, including the first. On the first page, showLoading
            // has already been called by loadPage.
            showLoading();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // onPageCommitVisible and onPageFinished do the same work. Whichever fires first
            // dismisses the dialog, and loadingShown makes the second call a no-op.
            hideLoading();
            updateTitle(view.getTitle());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading();
            updateTitle(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The dialog is always hidden on error, but the alert is shown only for main-frame
            // failures. Failed images or scripts stay silent.
            super.onReceivedError(view, request, error);
            hideLoading();
            if (!request.isForMainFrame()) {
                return;
            }
            try {
                ((BaseActivity) A()).showErrorAlert(R.string.common_error_message);
            } catch (Exception e) {
                AppLog.logException(e);
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A new loader is created for each request, so its per-request fields are never shared
            // between requests handled at the same time.
            return new WebResourceLoader().loadResponse(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Non-GET requests return null and are loaded by the WebView itself.
            // WebResourceRequest does not expose a request body to replay.
            if (!"GET".equalsIgnoreCase(request.getMethod())) {
                return null;
            }
            return new WebResourceLoader().loadResponse(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null URL cancels the navigation.
            if (url == null) {
                return true;
            }

            // Returning false lets the WebView load an allowed URL itself.
            for (String prefix : allowedUrlPrefixes) {
                if (url.startsWith(prefix)) {
                    return false;
                }
            }

            // スキームに応じたIntentで外部アプリを起動する
            for (Map.Entry<String, String> entry : schemeIntentActions.entrySet()) {
                // Any other http(s), tel: or mailto: URL leaves the WebView as an intent passed to
                // d2. For example, a tel: link becomes ACTION_DIAL.
                if (url.startsWith(entry.getKey())) {
                    d2(new Intent(entry.getValue(), Uri.parse(url)));
                    return true;
                }
            }

            // Every remaining URL is cancelled in the WebView, even if handleCustomSchemeIntent
            // does not recognise it.
            handleCustomSchemeIntent(new Intent().setData(Uri.parse(url)));
            return true;
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            // The title is pushed only when it is non-empty and differs from the URL, so a bare
            // URL never becomes the heading while resources load.
            if (webView.getUrl() != null && webView.getTitle() != null &&
                    !webView.getUrl().equals(webView.getTitle()) && !webView.getTitle()
                    .equals("")) {
                updateTitle(webView.getTitle());
            }
        }
    };

    /**
     * Unrecognised schemes are dropped silently. A recognised link becomes an in-app intent and is
     * started. If it cannot be converted, its scheme action decides between closing, a
     * share-install message or a generic error. Share actions on PICK pages also send a share
     * event.
     */
    private void handleCustomSchemeIntent(Intent intent) {
        try {
            // アプリのカスタムスキーム(scheme, host）かどうかをチェックする
            if (!IntentHelper.isCustomSchemeIntent(intent)) {
                return;
            }

            // カスタムスキーマからIntentに戻す
            Intent intentWithoutScheme = IntentHelper.createIntentFromScheme(intent);
            String schemeActionCode = IntentHelper.getSchemeActionCode(intent);
            IntentHelper.SchemeAction schemeAction = IntentHelper.SchemeAction.fromCode(schemeActionCode);

            // A null here means the link named a scheme action with no destination intent. Only
            // WEBVIEW_CLOSE and WEBVIEW_SHARE have dedicated handling.
            if (intentWithoutScheme == null) {
                try {
                    // カスタムスキームだけど、スキームが不正だった場合（移動先が定義されていない場合）
                    if (schemeAction == IntentHelper.SchemeAction.WEBVIEW_CLOSE) {
                        A().finish();
                    } else if (schemeAction == IntentHelper.SchemeAction.WEBVIEW_SHARE) {
                        ((BaseActivity) A()).showMessageAlert(R.string.share_needs_install_app);
                    } else {
                        // カスタムスキームから構築したIntentに失敗したときはエラーとする
                        ((BaseActivity) A()).showDefaultErrorAlert();
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                return;
            }

            AppLog.debug("!!!!! WebView Custom Scheme Intent Start !!!!! \n %s", intentWithoutScheme.toString());

            // CHARGE_COIN_LIST is started on the object returned by A() with its own request code,
            // and it never gets the tracking extra.
            if (schemeAction == IntentHelper.SchemeAction.CHARGE_COIN_LIST) {
                A().startActivityForResult(intentWithoutScheme, IntentFactory.REQUEST_CODE_CHARGE_COIN_LIST);
            } else {
                if(!StringUtils.isEmpty(this.trackingSource)) {
                    intentWithoutScheme.putExtra(IntentFactory.EXTRA_TRACKING_SOURCE, this.trackingSource);
                }

                d2(intentWithoutScheme);
            }

            // The share parameters are read from the original scheme URI's query, not from the
            // converted intent, and only after the intent has been started.
            if (schemeAction == IntentHelper.SchemeAction.WEBVIEW_SHARE) {
                Uri uriData = intent.getData();
                String title = uriData.getQueryParameter(IntentFactory.EXTRA_SHARE_TITLE);
                String description = uriData.getQueryParameter(IntentFactory.EXTRA_SHARE_DESCRIPTION);
                // This local pageUrl holds the shared URL and hides the field of the same name.
                String pageUrl = uriData.getQueryParameter(IntentFactory.EXTRA_SHARE_URL);

                PageType pageType = this.pageType;

                if (pageType == PageType.PICK
                    || pageType == PageType.PICK_LIST
                    ) {
                    pickProductFromUrl(pageUrl);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Each instance serves one request. requestUrl, connection and responseStream are set during
     * loadResponse. A null result tells the WebView to load the URL itself; otherwise the returned
     * response wraps the live connection stream.
     */
    private class WebResourceLoader {
        private String requestUrl;
        private HttpURLConnection connection;
        private InputStream responseStream;

        /**
         * Reads one byte to test for an empty body. An IOException also counts as empty.
         */
        private boolean isEmptyResponse() {
            PushbackInputStream pushbackInputStream = new PushbackInputStream(getResponseStream(), 1);
            try {
                int readByte = pushbackInputStream.read();
                if (readByte == -1) {
                    return true;
                }
                pushbackInputStream.unread(readByte);
                // Swapping in the pushback stream keeps the byte just read. Without it, the body
                // passed to the WebView would be missing its first byte.
                responseStream = pushbackInputStream;
            } catch (IOException e) {
                AppLog.logException(e);
                return true;
            }

            return false;
        }

        /**
         * Intercepts only non-empty https URLs whose last two host labels equal the service
         * domain, excluding /static/ paths, favicon.ico and no_intercept=true. For example, host
         * "a.b.c" splits into three labels and is compared as "b.c". A one-label host is never
         * intercepted.
         */
        private boolean shouldInterceptUrl() {
            // URLがnullのとき（起こるのかわからないが）ただしそのまま通す
            if (TextUtils.isEmpty(requestUrl)) {
                return false;
            }
            // URIをパースする
            Uri urlUri = Uri.parse(requestUrl);
            // httpsでないとき
            String urlScheme = urlUri.getScheme().trim();
            if (!urlScheme.equalsIgnoreCase("https")) {
                return false;
            }

            // ドメインにサービスのドメインを含んでいない
            String urlHost = urlUri.getHost().trim();
            // split takes a regular expression, so the dot is quoted. An unquoted "." would match
            // every character.
            String[] urlHostParts = urlHost.split(Pattern.quote("."));
            if (urlHostParts.length < 2) {
                return false;
            }
            if (!"comics.example".equals(urlHostParts[urlHostParts.length - 2] + "." + urlHostParts[urlHostParts.length - 1])) {
                return false;
            }

            // /static/は外部リソースなのでバイパス
            if (requestUrl.contains("comics.example/static/")) {
                return false;
            }

            // favicon.ico
            if (requestUrl.endsWith("/favicon.ico")) {
                return false;
            }

            // no_interceptが指定されていたらnullを返して元のレスポンスを返す
            String noIntercept = urlUri.getQueryParameter("no_intercept");
            // The check is case-insensitive, so "TRUE" also skips interception.
            if ("true".equalsIgnoreCase(noIntercept)) {
                return false;
            }

            return true;
        }

        /**
         * The stream is opened once and cached, so isEmptyResponse and the final response share
         * it. getInputStream throws on error statuses, and the error stream, which can be null, is
         * used instead.
         */
        private InputStream getResponseStream() {
            if (responseStream != null) {
                return responseStream;
            }

            try {
                responseStream = connection.getInputStream();
            } catch (IOException e) {
                responseStream = connection.getErrorStream();
            }

            return responseStream;
        }

        /**
         * The alert is posted through webView because loadResponse runs off the view's thread. It
         * is skipped when A() returns nothing.
         */
        private void showErrorMessage() {
            if (webView == null) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    BaseActivity baseActivity = (BaseActivity)A();

                    // ベースアクチビティがない場合
                    if (baseActivity == null) {
                        return;
                    }

                    baseActivity.showErrorAlert(R.string.common_error_message_simple);
                }
            });
        }

        /**
         * Keeps the part before the first semicolon. For example, "text/html; charset=EUC-JP"
         * gives "text/html". A missing Content-Type throws, and loadResponse's catch handles it.
         */
        String getMimeType() {
            String type = connection.getContentType().split(";")[0];
            return type;
        }

        /**
         * Defaults to UTF-8 when there is no charset parameter. For example, "text/html;
         * charset=Shift_JIS" gives "Shift_JIS": the prefix match ignores case, substring(8) drops
         * the eight characters of "charset=", and the value keeps its case.
         */
        String getEncoding() {
            String[] splitted = connection.getContentType().split(";");
            String encoding = "UTF-8";
            for (String part : splitted) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    encoding = part.substring(8);
                    break;
                }
            }
            return encoding;
        }

        /**
         * Each connection has 10-second connect and read timeouts. A non-200 status with an empty
         * body shows the simple error alert but still builds a response. Host, connect and
         * handshake failures are logged as warnings. Other failures record the URL with
         * FirebaseCrashlytics and are logged. Every failure releases the connection and returns
         * null, so the WebView loads the URL itself.
         */
        WebResourceResponse loadResponse(String url) {
            try {
                requestUrl = url;

                if (!shouldInterceptUrl()) {
                    return null;
                }

                connection = (HttpURLConnection) (new URL(url)).openConnection();
                connection.setUseCaches(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoInput(true);

                // Request properties must be added before getResponseCode sends the request.
                applyRequestHeaders();

                // This call sends the request and reads the status line.
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (isEmptyResponse()) {
                        showErrorMessage();
                    }
                }

                // Every Set-Cookie value is stored under the request URL, so the WebView's own
                // later loads send the same cookies.
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        for (String cookie : header.getValue()) {
                            CookieManager.getInstance().setCookie(url, cookie);
                        }
                    }
                }

                // 3xxはWebResourceResponseが受け付けず例外となるので、nullを返してWebViewに読み込ませる
                // WebResourceResponseは空の理由句を受け付けないので、理由句のない応答（HTTP/2）は"OK"とする
                String reasonPhrase = connection.getResponseMessage();
                // A null or blank reason phrase becomes "OK".
                if (reasonPhrase == null || reasonPhrase.trim().isEmpty()) {
                    reasonPhrase = "OK";
                }
                // Response headers other than type and encoding are not passed on. The WebView
                // takes ownership of the stream from here, so it is not released on success.
                WebResourceResponse response = new WebResourceResponse(getMimeType(), getEncoding(), responseCode, reasonPhrase, null, getResponseStream());

                return response;
            } catch (UnknownHostException | ConnectException | SSLHandshakeException e) {
                AppLog.warn(e.toString());
                releaseConnection();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().c("url:" + url);
                AppLog.logException(e);
                releaseConnection();
            }

            return null;
        }

        /**
         * Runs only on failure. It closes the stream if one was opened, ignores close errors, and
         * then disconnects.
         */
        private void releaseConnection() {
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        /**
         * All API headers are added first. The Cookie header then carries what CookieManager holds
         * for requestUrl, matching what the WebView would send on its own.
         */
        void applyRequestHeaders() {
            Map<String, String> headers = ApiClient.getInstance().getRequestHeaders();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.addRequestProperty(key, headers.get(key));
                }
            }
            // WebViewが自分で読み込むときに送るクッキーを付ける
            String cookie = CookieManager.getInstance().getCookie(requestUrl);
            if (cookie != null) {
                connection.addRequestProperty("Cookie", cookie);
            }
        }
    }

    /**
     * The last path segment is used as the pick id. For example, "/pick/123/" splits without its
     * trailing empty string, giving 123. A non-numeric segment or null URL throws and is logged,
     * and an id below 1 sends nothing.
     */
    void pickProductFromUrl(String pickUrl) {
        try {
            String[] pickUrlTemp = Uri.parse(pickUrl).getPath().split("/");
            String pickIdString = pickUrlTemp[pickUrlTemp.length - 1];
            if (Long.parseLong(pickIdString) < 1) {
                return;
            }

            PickEventManager.sendShareEvent(PageTypes.PageType.PICK, Long.parseLong(pickIdString));

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The codes are the ints carried in EXTRA_PAGE_TYPE. No constant uses 3 or 15, so those values
     * map to UNKNOWN.
     */
    public enum PageType {
        UNKNOWN(0),
        PRODUCT_BUY_TICKET_LIST(1),
        USER_COIN_LIST(2),
        NOTICE(4),                            // お知らせ
        FAQ(5),                            // FAQ詳細
        HELP(6),                            // FAQ一覧
        PRIVACY_POLICY(7),                            // プライバシーポリシー
        FINANCIAL_SYSTEM(8),                            // 資金決済に関する法律
        TERMS_OF_SERVICE(9),                            // サービス利用規約
        SPECIFIED_COMMERCIAL_TRANSACTION_LAW(10),                            // 特定商取引法
        OPEN_SOURCE_LICENSE(11),                            // オープンソースライセンス
        PICK(12),                            // PICKテーマページ
        CAMPAIGN_LIST(13),                            // キャンペーンリスト
        CAMPAIGN_INFO(14),                            // キャンペーン詳細
        SURVEY(16),                                        // アンケート詳細
        PICK_LIST(17),                            // PICKリスト
        ACCOUNT_PROFILE(18),                            // アカウントプロフィール
        TIME_SAVING_TICKET(19),                            // 時間貯めチケット購入履歴
        ZENDESK(20),                            // お問い合わせ
        ZENDESK_SECTION(21),                            // お問い合わせ
        ZENDESK_ARTICLE(22),                            // お問い合わせ
        ABJ_MARK(23),                          // ABJ特設ページ
        USER_GIFT_LIST(24),
        FREE_PLUS_TICKET(25),                            //FPT
        ;

        private final int code;

        PageType(int _code) {
            code = _code;
        }

        /**
         * Scans values() linearly and returns UNKNOWN when no code matches.
         */
        public static PageType fromCode(int _code) {
            for (PageType pt : PageType.values()) {
                if (_code == pt.code) {
                    return pt;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * The page calls postMessage off the view's thread, so the reply is posted to webView. Any
     * call triggers the reply, whatever its argument.
     */
    private class UserInfoJsInterface {
        @JavascriptInterface
        public void postMessage(String message) {
            if (webView == null) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String userNo = UserManager.getInstance().getUserNo();
                        String accessToken = UserManager.getInstance().getAccessToken();
                        String agent = userAgent();

                        // Single quotes are escaped so each value fits in a single-quoted
                        // JavaScript string; for example, ab'c becomes ab\'c. A null user number
                        // or token throws, and the error is logged.
                        webView.evaluateJavascript(String.format("try{setPiccomaUserInfo('%s','%s','%s','%s')}catch(e){};",
                                userNo.replace("'", "\\'"),
                                accessToken.replace("'", "\\'"),
                                agent.replace("'", "\\'"),
                                Build.VERSION.SDK_INT), null);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });
        }

        /**
         * Builds "comicapp <versionName> (<versionCode>)/a <model>/<os>" and lowercases it. For
         * example, 5.2.0, 520, ABC-1 and 14 give "comicapp 5.2.0 (520)/a abc-1/14".
         */
        private String userAgent() {
            return String.format("comicapp %s (%s)/%s %s/%s",
                    AppManager.getInstance().getVersionName(),
                    AppManager.getInstance().getVersionCode(),
                    "a",
                    AppManager.getInstance().getDeviceModel(),
                    AppManager.getInstance().getOsVersion()
            ).toLowerCase();
        }
    }
}
