/*
 * Hosts a single BmProductListFragment in the shared frame layout and passes it the list type and
 * title from the launching intent as fragment arguments. setMainFragment creates and attaches the
 * fragment. updateProducts later hands product JSON to that fragment, so it needs setMainFragment
 * to have run first, or reading the lateinit field throws. Each resume logs the BM list screen
 * view.
 */
package com.telnelor.fr.kotlin.activity.search

import android.os.Bundle
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.kotlin.activity.search.fragment.BmProductListFragment
import com.telnelor.fr.manager.IntentFactory
import bl.AppLog
import analytics.Analytics
import org.json.JSONArray

/**
 * BM 작품 목록 액티비
 */
class BmProductListActivity : BaseActivity() {
    
    /**
     * The Bm list fragment.
     */
    private lateinit var mFragment: BmProductListFragment

    /**
     * Synchronized on the activity, so concurrent callers reach the fragment one at a time. The
     * JSON is dropped while the activity is finishing or destroyed, so nothing is pushed into a
     * screen that is going away.
     */
    @Synchronized fun updateProducts(bmProductsJson: JSONArray?) {
        if (this.isFinishing ||this.isDestroyed) {
            return
        }

        this.mFragment.updateBanner(bmProductsJson)


    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.log("BmProductListActivity - onCreate")
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(this,Analytics.ScreenName.BM_LIST)
    }

    override fun initObject() {
        super.initObject()

        AppLog.log("BmProductListActivity - initObject")
    }
    
    override fun initUI() {
        super.initUI()

        AppLog.log("BmProductListActivity - initUI")
        
        this.setContentView(R.layout.common_activity_frame_layout)
    }
    
    override fun setMainFragment() {
        AppLog.log("BmProductListActivity - setMainFragment")

        val fragmentManager = supportFragmentManager
        val fragmentParameters = Bundle()
       
        fragmentParameters.putString(IntentFactory.INTENT_EXTRA_BM_LIST_TYPE,this.intent.getStringExtra(IntentFactory.INTENT_EXTRA_BM_LIST_TYPE))
        fragmentParameters.putString(IntentFactory.INTENT_EXTRA_BM_LIST_TITLE,this.intent.getStringExtra(IntentFactory.INTENT_EXTRA_BM_LIST_TITLE))
        
        this.mFragment= BmProductListFragment()

        this.mFragment.arguments = fragmentParameters
        
        fragmentManager.beginTransaction()
                .replace(R.id.layout_fragment, this.mFragment)
                .commit()

        // Runs the commit at once, so mFragment is attached when this method returns rather than
        // on a later main-thread pass.
        fragmentManager.executePendingTransactions()
    }
}
