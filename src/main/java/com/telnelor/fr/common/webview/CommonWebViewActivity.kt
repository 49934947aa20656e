/*
 * Hosts a CommonWebViewFragment for a page chosen by an integer page-type extra, and sends the
 * system back button into the fragment's web view history. onPostInit decodes the page type and
 * decides whether back handling is enabled. onSetup reads that decoded value, checks connectivity,
 * rejects UNKNOWN pages and then builds and attaches the fragment. The fragment field is shared by
 * the back callback and onDestroy, and both accept it still being null because setup can return
 * before the fragment is created.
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

class CommonWebViewActivity : BaseActivity() {

    /**
     * Stays null until showFragment runs, so it is null whenever onSetup returned early for no
     * network or an UNKNOWN page.
     */
    private var fragment: CommonWebViewFragment? = null
    private var pageType: PageType = PageType.UNKNOWN

    override fun shouldCheckSession(): Boolean = true

    // Goes back in the web view history, or closes the screen
    private val backPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            try {
                val fragment = this@CommonWebViewActivity.fragment
                val view: WebView? = fragment?.webView

                // With no fragment or web view yet there is no history to walk, so the screen is
                // closed directly.
                if (fragment == null || view == null) {
                    this@CommonWebViewActivity.finish()
                    return
                }

                if (view.canGoBack()) {
                    view.goBack()
                } else {
                    finish()
                }
            } catch (e: Exception) {
                // A failure while reading or navigating the web view is logged, and the back press
                // still closes the screen.
                AppLog.recordThrowable(e)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("CommonWebViewActivity - onCreate")
        // Registered with this activity as lifecycle owner, so the callback is only active while
        // the activity is started and is removed on destroy.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onDestroy() {
        AppLog.debug("CommonWebViewActivity - onDestroy")
        super.onDestroy()

        val fragment: CommonWebViewFragment? = this.fragment
        if (fragment != null) {
            fragment.destroyWebView()
        }
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("CommonWebViewActivity - initObject")

        // A missing extra reaches fromCode as 0; the decoded value is kept for onSetup and
        // showFragment.
        val pageType: Int = intent.getIntExtra(AppIntents.webViewRedirectUrlType, 0)
        this.pageType = PageType.fromCode(pageType)

        // For example SURVEY leaves back disabled, while any other type, including UNKNOWN,
        // enables the history callback.
        when (this.pageType) {
            PageType.PRODUCT_BUY_TICKET_LIST,
            PageType.SURVEY ->
            {
                // back handling stays disabled for these pages
            }

            else ->
            {
                setBackPressEnabled(true)
            }
        }
    }

    private fun setBackPressEnabled(enabled: Boolean) {
        backPressCallback.isEnabled = enabled
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("CommonWebViewActivity - initUI")

        setContentView(IdIds.contentLayout)

        // Check network connection
        if (ConnectivityUtil.getActiveNetworkInfo(this) == null) {
            ConfirmDialog(this).show()
            return
        }

        // An unknown page type shows an error and finishes the activity
        when (this.pageType) {
            PageType.UNKNOWN -> {
                showProgress(StringRes.unknownPageError)
                finish()
                return
            }

            PageType.PICK -> {
                cancelAll()
            }

            else -> {
            }
        }

        showFragment()
    }

    private fun showFragment() {
        // All extras are copied whatever the page type; absent long extras become 0 and absent
        // string extras null.
        val bundle = Bundle()
        bundle.putInt(AppIntents.webViewRedirectUrlType, pageType.code)
        bundle.putLong(AppIntents.productId, intent.getLongExtra(AppIntents.productId, 0))
        bundle.putLong(AppIntents.pickId, intent.getLongExtra(AppIntents.pickId, 0))
        bundle.putLong(AppIntents.noticeId, intent.getLongExtra(AppIntents.noticeId, 0))
        bundle.putString(AppIntents.pickTitle, intent.getStringExtra(AppIntents.pickTitle))
        bundle.putLong(AppIntents.campaignId, intent.getLongExtra(AppIntents.campaignId, 0))
        bundle.putLong(AppIntents.packId, intent.getLongExtra(AppIntents.packId, 0))
        bundle.putString(AppIntents.gachaId, intent.getStringExtra(AppIntents.gachaId))
        bundle.putString(AppIntents.surveyId, intent.getStringExtra(AppIntents.surveyId))
        bundle.putLong(AppIntents.faqId, intent.getLongExtra(AppIntents.faqId, 0))
        bundle.putString(AppIntents.sectionId, intent.getStringExtra(AppIntents.sectionId))
        bundle.putString(AppIntents.articleId, intent.getStringExtra(AppIntents.articleId))
        bundle.putString(AppIntents.pickType, intent.getStringExtra(AppIntents.pickType))
        bundle.putString(AppIntents.rcmId, intent.getStringExtra(AppIntents.rcmId))
        bundle.putString(AppIntents.fgaFrom, intent.getStringExtra(AppIntents.fgaFrom))

        this.fragment = CommonWebViewFragment()
        this.fragment!!.arguments = bundle

        supportFragmentManager
            .beginTransaction()
            .add(ResourceIds.fragmentContainer, this.fragment!!, CommonWebViewFragment::class.java.name)
            .commit()
        // Runs the add now instead of on a later main-loop pass, so the fragment is attached by
        // the time onSetup returns.
        supportFragmentManager.executePendingTransactions()
    }
}
