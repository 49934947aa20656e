/*
 * Shows a CommonWebViewFragment for a page type taken from the launching intent, and back presses
 * walk the web view history before the screen closes. onPostInit decodes the page type. onSetup
 * then checks connectivity and rejects UNKNOWN pages before showFragment builds the fragment's
 * arguments and attaches it. onDestroy destroys the fragment's web view. Each finish call here
 * goes through the overridden finish, which drops the exit transition.
 */
package com.telnelor.fr.common.webview

import analytics.AppIntents
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import bl.AppLog
import app.dialog.ConfirmDialog
import app.res.IdIds
import app.res.ResourceIds
import app.res.StringRes
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.PageType
import com.telnelor.fr.common.webview.fragment.CommonWebViewFragment
import network.ConnectivityUtil

class SimpleWebViewActivity : BaseActivity() {

    private var fragment: CommonWebViewFragment? = null
    private var pageType: PageType = PageType.UNKNOWN

    /**
     * Enabled from construction, so back is intercepted for every page type once onCreate
     * registers it.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            try {
                val fragment = this@SimpleWebViewActivity.fragment
                val view: WebView? = fragment?.webView

                // Before showFragment has run there is no web view to go back through, so the
                // press closes the screen.
                if (fragment == null || view == null) {
                    this@SimpleWebViewActivity.finish()
                    return
                }

                if (view.canGoBack()) {
                    view.goBack()
                } else {
                    finish()
                }
            } catch (e: Exception) {
                // A failure while navigating is logged and the screen is still closed.
                AppLog.recordThrowable(e)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("SimpleWebViewActivity - onCreate")

        onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onDestroy() {
        AppLog.debug("SimpleWebViewActivity - onDestroy")
        super.onDestroy()

        // Null when onSetup returned early, in which case there is no web view to destroy.
        fragment?.destroyWebView()
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("SimpleWebViewActivity - initObject")

        // A missing extra passes 0 to fromCode; onSetup reads the result.
        pageType = PageType.fromCode(intent.getIntExtra(AppIntents.webViewRedirectUrlType, 0))
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("SimpleWebViewActivity - initUI")

        setContentView(IdIds.contentLayout)

        // Check network connection
        if (ConnectivityUtil.getActiveNetworkInfo(this) == null) {
            ConfirmDialog(this).show()
            return
        }

        // An unknown page type shows an error and finishes the activity
        if (pageType == PageType.UNKNOWN) {
            showProgress(StringRes.unknownPageError)
            finish()
            return
        }

        showFragment()

    }

    private fun showFragment() {
        // Absent long extras are forwarded as 0 and absent string extras as null; packId and
        // fgaFrom are not copied into the arguments here.
        val bundle = Bundle()
        bundle.putInt(AppIntents.webViewRedirectUrlType, pageType.code)
        bundle.putLong(AppIntents.productId, intent.getLongExtra(AppIntents.productId, 0))
        bundle.putLong(AppIntents.pickId, intent.getLongExtra(AppIntents.pickId, 0))
        bundle.putLong(AppIntents.noticeId, intent.getLongExtra(AppIntents.noticeId, 0))
        bundle.putString(AppIntents.pickTitle, intent.getStringExtra(AppIntents.pickTitle))
        bundle.putLong(AppIntents.campaignId, intent.getLongExtra(AppIntents.campaignId, 0))
        bundle.putString(AppIntents.gachaId, intent.getStringExtra(AppIntents.gachaId))
        bundle.putString(AppIntents.surveyId, intent.getStringExtra(AppIntents.surveyId))
        bundle.putLong(AppIntents.faqId, intent.getLongExtra(AppIntents.faqId, 0))
        bundle.putString(AppIntents.sectionId, intent.getStringExtra(AppIntents.sectionId))
        bundle.putString(AppIntents.articleId, intent.getStringExtra(AppIntents.articleId))
        bundle.putString(AppIntents.pickType, intent.getStringExtra(AppIntents.pickType))
        bundle.putString(AppIntents.rcmId, intent.getStringExtra(AppIntents.rcmId))

        this.fragment = CommonWebViewFragment()
        this.fragment!!.arguments = bundle

        supportFragmentManager
            .beginTransaction()
            .add(ResourceIds.fragmentContainer, this.fragment!!, CommonWebViewFragment::class.java.name)
            .commit()
        // Forces the committed add to run now, so the fragment exists when onSetup returns.
        supportFragmentManager.executePendingTransactions()
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the exit transition for every finish, including
        // those from the back callback.
        overridePendingTransition(0, 0)
    }
}
