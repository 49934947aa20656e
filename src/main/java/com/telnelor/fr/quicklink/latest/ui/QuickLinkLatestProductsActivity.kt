/*
 * Shows the Compose screen for newest products and turns the view model's click streams into
 * navigation and analytics. onCreate starts one collector per stream (close, search, product) in
 * lifecycleScope before setting the screen content. Close clicks finish the activity and search
 * clicks open the product search screen. Product clicks record a transition event, then open
 * either an in-app product page or a URL. A screen view is logged on every resume.
 */
package com.telnelor.fr.quicklink.latest.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.model2.HomeSection
import app.model2.SectionTypes
import analytics.AnalyticsTracker
import analytics.AppIntents
import analytics.IntentNavigator
import com.telnelor.fr.base.BaseActivity
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint
import kotlinx.coroutines.launch

class QuickLinkLatestProductsActivity : BaseActivity() {
    private val viewModel by viewModels<QuickLinkLatestProductsViewModel>()

    private fun observeCloseButtonClickEvent() {
        // The collector runs in lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.closeClicks.collect { finish() }
        }
    }

    private fun observeProductClickEvent() {
        lifecycleScope.launch {
            viewModel.productClicks.collect { product ->
                AnalyticsTracker.trackTransition(
                    startPoint = StartPoint(SectionTypes.TabCategory.NEW.value),
                    endPoint = EndPoint(
                        HomeSection.PRODUCT_HOME.value,
                        product.id.toString()
                    ),
                    actionType = ActionType.CLICK
                )
                // A product with an empty scheme opens the in-app product page by id. Any other
                // scheme is opened as a URL. Both paths pass the same "quick_link_new" tag.
                if (product.scheme.isEmpty()) {
                    startActivity(
                        AppIntents.productHomeIntentWithFga(
                            this@QuickLinkLatestProductsActivity,
                        product.id, "quick_link_new")
                    )
                } else {
                    IntentNavigator.openUrlWithParam(
                        this@QuickLinkLatestProductsActivity,
                        product.scheme,
                        "quick_link_new"
                    )
                }
            }
        }
    }

    private fun observeSearchButtonClickEvent() {
        lifecycleScope.launch {
            viewModel.searchClicks.collect {
                startActivity(
                    AppIntents.productSearchHomeIntent(this@QuickLinkLatestProductsActivity)
                )
            }
        }
    }

    private fun logScreenView() = AnalyticsTracker.trackScreen(HomeSection.QUICK_LINK.value)

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        // Starting the collectors in onCreate rather than onResume means each runs once per
        // activity instance, so returning to the screen does not add duplicate collectors.
        observeCloseButtonClickEvent()
        observeSearchButtonClickEvent()
        observeProductClickEvent()

        setContent {
            QuickLinkLatestProductsScreen(viewModel = viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logging here records a view each time the activity returns to the foreground, not only
        // when it is first created.
        logScreenView()
    }
}
