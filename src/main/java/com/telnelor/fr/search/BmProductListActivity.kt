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

/**
 * Hosts a BmProductListFragment built from the launching intent's segment and bm type extras.
 */
class BmProductListActivity : BaseActivity() {

    /**
     * Assigned only in setMainFragment; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFragment: BmProductListFragment

    override val shouldCheckSession = true

    override fun initObject() {
        super.initObject()
        AppLog.debug("BmProductListActivity - initObject")
    }

    override fun initUI() {
        super.initUI()
        AppLog.debug("BmProductListActivity - initUI")
        setContentView(IdIds.activity_product_search)
    }

    override fun setMainFragment() {
        AppLog.debug("BmProductListActivity - setMainFragment")

        val fragmentManager = supportFragmentManager
        val bundle = Bundle()
        // getStringExtra yields null for an absent extra, and that null is stored in the bundle as
        // is.
        bundle.putString(AppIntents.segmentType, intent.getStringExtra(AppIntents.segmentType))
        bundle.putString(AppIntents.bmType, intent.getStringExtra(AppIntents.bmType))

        mFragment = BmProductListFragment()
        mFragment.L1(bundle)

        fragmentManager.l()
            .s(ResourceIds.fragment_container, mFragment)
            .i()
        fragmentManager.b0()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("BmProductListActivity - onCreate")
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(this, Analytics.ScreenName.BM_LIST)
    }

    /**
     * Callers are serialized on this activity's monitor.
     */
    @Synchronized
    fun setProducts(ids: JSONArray?) {
        // Results that arrive after the activity starts finishing or is destroyed are dropped
        // before reaching the fragment.
        if (isFinishing || isDestroyed) return
        mFragment.showBanner(ids)
    }
}
