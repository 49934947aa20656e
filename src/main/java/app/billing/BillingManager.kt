/*
 * Keeps at most one BillingClient in billingClient. startConnection sets it and moves state to
 * Connecting, and the library's callbacks then set Connected or Disconnected. endConnection clears
 * it and puts state back to Idle. Every Play call goes through requireClient, so it must come
 * after startConnection and before endConnection. The query calls do not wait for Connected.
 */
package app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Wraps one Google Play BillingClient: connection state as a flow, and suspend calls for product
 * details, owned purchases and consume. Purchases are verified by the server, not here.
 */
class BillingManager {

    /**
     * It starts as Idle, and state exposes it read-only to observers.
     */
    private val _state = MutableStateFlow<ConnectionState>(ConnectionState.Idle)
    val state: StateFlow<ConnectionState> = _state.asStateFlow()

    /**
     * Null before startConnection and after endConnection; requireClient throws in both cases.
     */
    private var billingClient: BillingClient? = null

    /**
     * Purchase updates from launchBillingFlow arrive at purchasesUpdatedListener. Pending one-time
     * purchases are enabled on the client.
     */
    fun startConnection(application: Context, purchasesUpdatedListener: PurchasesUpdatedListener) {
        val client = BillingClient.newBuilder(application)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        // The client is stored before connecting, so requireClient already returns it while state
        // is still Connecting.
        billingClient = client
        _state.value = ConnectionState.Connecting
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Connected is set even when setup fails; only the response code in billingResult
                // tells success from failure.
                _state.value = ConnectionState.Connected(billingResult)
            }

            override fun onBillingServiceDisconnected() {
                // Nothing reconnects here; state stays Disconnected until startConnection is
                // called again.
                _state.value = ConnectionState.Disconnected
            }
        })
    }

    /**
     * With no client, this only resets state to Idle.
     */
    fun endConnection() {
        billingClient?.endConnection()
        billingClient = null
        _state.value = ConnectionState.Idle
    }

    /**
     * The flow holds exactly one product, and accountId is attached to the purchase. The returned
     * result only covers launching; the purchase itself is reported to the listener.
     */
    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails, accountId: String): BillingResult {
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                )
            )
            .setObfuscatedAccountId(accountId)
            .build()
        return requireClient().launchBillingFlow(activity, params)
    }

    /**
     * Each id becomes a Product of the same productType; for example, ["a","b"] with "inapp" asks
     * for two inapp products. A null details list comes back as empty.
     */
    suspend fun queryProductDetails(productType: String, productIds: List<String>): ProductDetailsResult {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productIds.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(productType)
                    .build()
            })
            .build()
        val result = requireClient().queryProductDetails(params)
        return ProductDetailsResult.ProductDetailsResponse(result.billingResult, result.productDetailsList.orEmpty())
    }

    suspend fun queryPurchases(productType: String): PurchasesResult {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        return PurchasesResult.PurchasesQueryResponse(requireClient().queryPurchasesAsync(params))
    }

    /**
     * ConsumeResponse carries the token that the library reports back, which may be null.
     */
    suspend fun consumePurchase(purchaseToken: String): ConsumeResult {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        val result = requireClient().consumePurchase(params)
        return ConsumeResult.ConsumeResponse(result.billingResult, result.purchaseToken)
    }

    private fun requireClient(): BillingClient =
        billingClient ?: throw IllegalStateException("BillingManager: startConnection was not called")
}
