/*
 * Hosts the FreePlusProductListFragment for one free-plus category taken from the launching
 * intent, inside the shared frame layout. onSetupViews builds and attaches the fragment. After
 * that, updateProducts passes banner JSON to the fragment and refresh asks it to update its ticket
 * info. refresh also runs on every resume, along with the free-plus home screen view log. Only the
 * first response time given to logResponseTime is saved to user preferences; later ones are
 * ignored.
 */
package com.telnelor.fr.kotlin.activity.search

import android.os.Bundle
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.kotlin.activity.search.fragment.FreePlusProductListFragment
import analytics.AppIntents
import analytics.UserPreferences as UserManager
import bl.AppLog
import analytics.Analytics
import org.json.JSONArray

/**
 * 무료+ 작품 목록 홈 액티비
 */
class FreePlusProductListActivity : BaseActivity() {

    /**
     * The Free plus list fragment.
     */
    private lateinit var mFragment: FreePlusProductListFragment

    /**
     * Set after the first response time is saved and never cleared, so at most one value is stored
     * per activity instance.
     */
    private var         responseTimeLogged                  = false

    @Synchronized fun updateProducts(freePlusProductsJson: JSONArray?) {
        this.mFragment.showBanner(freePlusProductsJson);

    }

    @Synchronized fun refresh() {
        this.mFragment.updateTicketInfo()
    }

    fun logResponseTime(responseTime:String) {
        if (this.responseTimeLogged) {
            return
        }

        UserManager.getInstance().setResponseTime(responseTime)
        this.responseTimeLogged = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.log("FreePlusProductListActivity - onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Brings the fragment's ticket info up to date each time the screen returns to the front;
        // mFragment must already be set by then.
        this.refresh()

        Analytics.logScreenView(this,Analytics.ScreenName.FREEPLUS_HOME)
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.log("FreePlusProductListActivity - initObject")
    }

    override fun onSetup() {
        super.onSetup()

        AppLog.log("FreePlusProductListActivity - initUI")

        this.setContentView(R.layout.common_activity_frame_layout)
    }

    override fun onSetupViews() {
        AppLog.log("FreePlusProductListActivity - setMainFragment")

        val fragmentManager = supportFragmentManager
        val fragmentParameters = Bundle()

        fragmentParameters.putString(AppIntents.freePlusCategory,this.intent.getStringExtra(AppIntents.freePlusCategory))

        this.mFragment= FreePlusProductListFragment()

        this.mFragment.arguments = fragmentParameters

        fragmentManager.beginTransaction()
                .replace(R.id.layout_fragment, this.mFragment)
                .commit()

        // Commits immediately, so mFragment is attached before updateProducts or refresh can reach
        // it.
        fragmentManager.executePendingTransactions()
        this.doNothing()
    }

    private fun doNothing() { }
}
