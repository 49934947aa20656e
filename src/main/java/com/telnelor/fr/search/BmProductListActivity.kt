/*
 * Hosts a product list screen: on setup it copies the segment and type extras from the launching
 * intent into a new list fragment and places it in the fragment container. Product ids that arrive
 * later through setProducts go to that fragment's banner, and each resume logs a screen view.
 */
package com.telnelor.fr.search

import android.os.Bundle
import analytics.Analytics
import analytics.AppIntents
import bl.AppLog
import app.res.IdIds
import app.res.ResourceIds
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.search.fragment.BmProductListFragment
import org.json.JSONArray

class BmProductListActivity : BaseActivity() {

    /**
     * Assigned only in onSetupViews, so calling setProducts before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFragment: BmProductListFragment

    override fun shouldCheckSession() = true

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("BmProductListActivity - initObject")
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("BmProductListActivity - initUI")
        setContentView(IdIds.activity_product_search)
    }

    override fun onSetupViews() {
        AppLog.debug("BmProductListActivity - setMainFragment")

        val fragmentManager = supportFragmentManager
        val bundle = Bundle()
        // A missing extra is stored as a null string, so the fragment must handle both keys being
        // absent.
        bundle.putString(AppIntents.segmentType, intent.getStringExtra(AppIntents.segmentType))
        bundle.putString(AppIntents.bmType, intent.getStringExtra(AppIntents.bmType))

        mFragment = BmProductListFragment()
        mFragment.arguments = bundle

        fragmentManager.beginTransaction()
            .replace(ResourceIds.fragment_container, mFragment)
            .commit()
        // Runs the commit at once, so the fragment is attached before any later setProducts call
        // reaches it.
        fragmentManager.executePendingTransactions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("BmProductListActivity - onCreate")
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(this, Analytics.ScreenName.BM_LIST)
    }

    @Synchronized
    fun setProducts(ids: JSONArray?) {
        // Drops the ids once the activity is finishing or destroyed.
        if (isFinishing || isDestroyed) return
        mFragment.showBanner(ids)
    }
}
