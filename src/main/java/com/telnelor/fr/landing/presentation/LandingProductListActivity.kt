/*
 * Hosts the landing product list. It reads the product id from the launching intent into an
 * activity-scoped view model and places the list fragment in the container.
 */
package com.telnelor.fr.landing.presentation

import androidx.activity.viewModels

import com.telnelor.fr.base.BaseActivity

import analytics.AppIntents

import app.res.IdIds
import app.res.ResourceIds

class LandingProductListActivity : BaseActivity() {

    private val viewModel by viewModels<LandingProductViewModel>()

    override fun onPostInit() {
        super.onPostInit()
        // Falls back to 0 when the intent carries no id extra.
        viewModel.setProductId(intent.getIntExtra(AppIntents.idKey, 0))
    }

    override fun onSetup() {
        super.onSetup()
        setContentView(IdIds.landingProductListLayout)
    }


    override fun onSetupViews() {
        supportFragmentManager.beginTransaction()
            .replace(
                ResourceIds.fragmentContainer,
                LandingProductListFragment()
            )
            .commit()
    }
}
