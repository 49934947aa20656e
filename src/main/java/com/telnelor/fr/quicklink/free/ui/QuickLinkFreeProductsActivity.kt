/*
 * Shows a Compose screen of free quick-link products and acts on the events its view model emits.
 * onCreate starts three collectors in the lifecycle scope before setting content. A close event
 * finishes the activity, and a search event opens product search. A product click records an
 * analytics transition, then opens the product's home screen or its scheme URL. A screen view is
 * logged on every resume.
 */
package com.telnelor.fr.quicklink.free.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsTracker
import analytics.AppIntents
import analytics.IntentNavigator
import app.model2.HomeSection
import app.model2.SectionTypes
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.quicklink.data.QuickLinkProduct
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint
import kotlinx.coroutines.launch

class QuickLinkFreeProductsActivity : BaseActivity() {

    /**
     * Scoped to the activity by viewModels(), so it survives configuration changes, and the screen
     * and the collectors share one instance.
     */
    private val viewModel: QuickLinkFreeProductsViewModel by viewModels()

    private fun observeCloseButtonClickEvent() {
        lifecycleScope.launch {
            viewModel.closeFlow.collect {
                finish()
            }
        }
    }

    private fun observeProductClickEvent() {
        lifecycleScope.launch {
            // Started with plain launch, so it keeps collecting while the activity is stopped and
            // is cancelled only when the lifecycle scope ends on destroy.
            viewModel.productClickFlow.collect { product ->
                AnalyticsTracker.trackTransition(
                    startPoint = StartPoint(SectionTypes.TabCategory.FREE.value),
                    endPoint = EndPoint(
                        screen = HomeSection.PRODUCT_HOME.value,
                        k1 = product.id.toString()
                    ),
                    actionType = ActionType.CLICK
                )

                // Products without a scheme open their home screen directly
                if (product.scheme.isEmpty()) {
                    val intent = AppIntents.productHomeIntentWithFga(
                        this@QuickLinkFreeProductsActivity,
                        product.id,
                        "quick_link_free"
                    )
                    startActivity(intent)
                    // This ends the handling of this click only, so the scheme URL is not opened;
                    // the collector still receives later clicks.
                    return@collect
                }

                IntentNavigator.openUrlWithParam(
                    this@QuickLinkFreeProductsActivity,
                    product.scheme,
                    "quick_link_free"
                )
            }
        }
    }

    private fun observeSearchButtonClickEvent() {
        lifecycleScope.launch {
            viewModel.searchFlow.collect {
                val intent = AppIntents.productSearchHomeIntent(
                    this@QuickLinkFreeProductsActivity
                )
                startActivity(intent)
            }
        }
    }

    private fun logScreenView() {
        AnalyticsTracker.trackScreen(HomeSection.QUICK_LINK.value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These run before setContent, so all three collectors are launched before the screen is
        // composed.
        observeCloseButtonClickEvent()
        observeSearchButtonClickEvent()
        observeProductClickEvent()

        setContent {
            QuickLinkFreeProductsScreen(
                viewModel = viewModel
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on each resume, coming back from a product or search screen logs the
        // quick-link screen view again.
        logScreenView()
    }
}
