/*
 * Shows a product's notices in a Compose screen. onPostInit reads the product id from the intent
 * and looks the product up through the application. onCreate joins event, regular and ad notices
 * in that order and passes them to ProductNoticeScreen, whose callback closes the activity.
 */
package com.telnelor.fr.product

import android.os.Bundle
import androidx.activity.compose.setContent
import analytics.AppIntents
import bl.AppLog
import app.common.utils.showToastRes
import app.product.ProductNoticeScreen
import app.product.episode.ProductInfo
import app.res.StringRes
import app.ui.theme.GelatinTheme
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity

class ProductNoticeListActivity : BaseActivity() {
    private var viewModel: ProductInfo? = null
    private var productId: Long = 0L
    override fun onPostInit() {
        super.onPostInit()

        AppLog.debug("ProductNoticeListActivity - initObject")
        productId = intent.getLongExtra(AppIntents.productId, 0L)
        viewModel = AppGlobalApplication.findProductById(productId)

        // Unknown or missing product: tell the user and close the screen.
        if (productId == 0L || viewModel == null) {
            showToastRes(StringRes.invalidProductMessage)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each missing list counts as empty, so a null product yields an empty notice list.
        val allNotices = (viewModel?.eventNotices ?: listOf()) + (viewModel?.notices
            ?: listOf()) + (viewModel?.adNotices ?: listOf())

        setContent {
            GelatinTheme {
                ProductNoticeScreen(allNotices) { finish() }
            }
        }
    }
}
