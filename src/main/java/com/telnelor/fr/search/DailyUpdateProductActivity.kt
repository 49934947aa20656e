/*
 * Hosts a weekday product screen: the weekday extra from the launching intent is passed to a new
 * fragment placed in the fragment container. Each resume logs the weekday screen view and then
 * tracks the quick link section.
 */
package com.telnelor.fr.search

import android.os.Bundle
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import bl.AppLog
import app.model2.HomeSection
import app.res.IdIds
import app.res.ResourceIds
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.search.fragment.DailyUpdateProductFragment

class DailyUpdateProductActivity : BaseActivity() {

    private lateinit var mFragment: DailyUpdateProductFragment
    override fun shouldCheckSession() = true

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("DailyUpdateProductActivity - initObject")
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("DailyUpdateProductActivity - initUI")
        setContentView(IdIds.activity_product_search)
    }

    override fun onSetupViews() {
        AppLog.debug("DailyUpdateProductActivity - setMainFragment")

        val fragmentManager = supportFragmentManager
        val bundle = Bundle()
        // When the intent has no weekday extra, the fragment receives -1.
        bundle.putInt(AppIntents.weekday, intent.getIntExtra(AppIntents.weekday, -1))

        mFragment = DailyUpdateProductFragment()
        mFragment.arguments = bundle

        fragmentManager.beginTransaction()
            .replace(ResourceIds.fragment_container, mFragment)
            .commit()
        // Runs the commit synchronously, so the fragment is in place once setup returns.
        fragmentManager.executePendingTransactions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("DailyUpdateProductActivity - onCreate")
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(this, Analytics.ScreenName.WEEKDAY)
        // Runs on every resume, including a return from another screen, not only the first
        // display.
        trackQuickLink()
    }

    private fun trackQuickLink() {
        AnalyticsTracker.trackScreen(HomeSection.QUICK_LINK.value)
    }
}
