/*
 * Two of these results carry no data, and the third pairs the library's BillingResult with the
 * products it returned.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails

/** State of a product details query made through [BillingManager.queryProductDetails]. */
abstract class ProductDetailsResult {
    object ProductDetailsIdle : ProductDetailsResult()
    object ProductDetailsLoading : ProductDetailsResult()
    /**
     * When BillingManager builds it, productDetails is never null, because a null list from the
     * library becomes empty.
     */
    data class ProductDetailsResponse(
        val billingResult: BillingResult,
        val productDetails: List<ProductDetails>
    ) : ProductDetailsResult()
}
