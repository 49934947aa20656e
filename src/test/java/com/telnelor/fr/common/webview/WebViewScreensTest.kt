/*
 * Robolectric tests of the app's WebView screens: which page each loads, whether the stub web host
 * serves it, what status the notice page's WebViewClient reports for an intercepted page, and tab
 * switching on the history screen. Loaded URLs come from Robolectric's ShadowWebView, which
 * records the last URL passed to loadUrl.
 */
package com.telnelor.fr.common.webview

import analytics.AppIntents
import android.app.Application
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.R
import com.telnelor.fr.base.PageType
import com.telnelor.fr.start.Device
import network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebViewScreensTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Signs in as deviceId and opens notice 7's page (CommonWebViewActivity). */
    private fun openNotice(deviceId: String): CommonWebViewActivity {
        Device.prepare(app)
        Device.signIn(deviceId)
        // Notice pages are chosen by page type NOTICE plus the notice id extra.
        return Robolectric.buildActivity(CommonWebViewActivity::class.java,
            AppIntents.commonWebViewIntentWithType(app, PageType.NOTICE).putExtra(AppIntents.noticeId, 7L)).setup().get()
    }

    /** The notice page (CommonWebViewActivity) and the help page (SimpleWebViewActivity) load the service's pages, which the web host serves. */
    @Test
    fun webViewScreensOpenServicePages() {
        val notice = openNotice("device-webview")
        val noticeUrl = shadowOf(notice.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals(ApiClient.getInstance().getNoticeUrl(7L), noticeUrl)
        // readText fetches the URL over HTTP, so this checks that the host actually serves a page
        // for notice 7, not only that the URL was built.
        assertTrue(URL(noticeUrl).readText().contains("/webapi/support/notice/7"))

        val help = Robolectric.buildActivity(SimpleWebViewActivity::class.java,
            AppIntents.simpleWebViewIntent(app).putExtra(AppIntents.webViewRedirectUrlType, PageType.HELP.code)).setup().get()
        val helpUrl = shadowOf(help.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals(ApiClient.getInstance().helpUrl, helpUrl)
        assertTrue(URL(helpUrl).readText().contains("Page of the service"))
    }

    /** A page of the app's domain that the server answers with 404 reaches the notice page's WebView with that status, not as a success. */
    @Test
    fun interceptedPageKeepsTheServersStatus() {
        val notice = openNotice("device-webview-status")
        val webView = notice.findViewById<WebView>(R.id.web_view)
        // A hand-built main-frame GET with no headers and no gesture, for a page on the app's
        // domain.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://fr.comics-app.example/webview/missing")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client is called directly; !! requires it to intercept app-domain URLs rather than
        // return null.
        val response = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, request)!!
        assertEquals(404, response.statusCode)
    }

    /** The my page history menu's screen (CommonTabBarWebViewActivity): the coin, ticket and gift tabs switch the pager's pages. */
    @Test
    fun historyTabsSwitchTheirPages() {
        Device.prepare(app)
        Device.signIn("device-webview-tabs")
        val screen = Robolectric.buildActivity(CommonTabBarWebViewActivity::class.java,
            AppIntents.commonTabBarWebViewIntentWithType(app, PageType.USER_COIN_LIST)).setup().get()
        Device.settle()
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(3, tabs.tabCount)
        // Index 2 is the third tab, and the pager must move to the same index.
        tabs.getTabAt(2)!!.select()
        Device.settle()
        assertEquals(2, screen.findViewById<ViewPager>(R.id.view_pager).currentItem)
    }
}
