/*
 * Hosts a DailyUpdateProductFragment for one weekday in the shared frame layout. setMainFragment
 * passes the weekday from the launching intent to the fragment as an argument and attaches it at
 * once. updateProducts forwards product JSON to that fragment, so it requires setMainFragment to
 * have run first. Each resume logs the weekday screen view.
 */
package com.telnelor.fr.kotlin.activity.search

import android.os.Bundle
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.kotlin.activity.search.fragment.DailyUpdateProductFragment
import com.telnelor.fr.manager.IntentFactory
import bl.AppLog
import analytics.Analytics
import org.json.JSONArray

/**
 * 매일 업데이트 작품 액티비
 */
class DailyUpdateProductActivity : BaseActivity() {
    
    /**
     * The Daily update fragment.
     */
    private lateinit var mFragment: DailyUpdateProductFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.log("DailyUpdateProductActivity - onCreate")
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(this,Analytics.ScreenName.WEEKDAY)
    }

    override fun initObject() {
        super.initObject()

        AppLog.log("DailyUpdateProductActivity - initObject")
    }
    
    override fun initUI() {
        super.initUI()

        AppLog.log("DailyUpdateProductActivity - initUI")
        
        this.setContentView(R.layout.common_activity_frame_layout)
    }
    
    override fun setMainFragment() {
        AppLog.log("DailyUpdateProductActivity - setMainFragment")

        val fragmentManager = supportFragmentManager
        val fragmentParameters = Bundle()

        // When the intent has no weekday extra, -1 is passed on to the fragment.
        fragmentParameters.putInt(IntentFactory.INTENT_EXTRA_WEEKDAY ,this.intent.getIntExtra(IntentFactory.INTENT_EXTRA_WEEKDAY,-1))

        this.mFragment= DailyUpdateProductFragment()

        this.mFragment.arguments = fragmentParameters
        
        fragmentManager.beginTransaction()
                .replace(R.id.layout_fragment, this.mFragment)
                .commit()

        fragmentManager.executePendingTransactions()
    }

    /**
     * Synchronized on the activity, so concurrent callers hand JSON to the fragment one at a time;
     * the array is passed through as given, null included.
     */
    @Synchronized fun updateProducts(weekdayProductsJson : JSONArray?) {
        this.mFragment.updateProducts(weekdayProductsJson)
    }
}
