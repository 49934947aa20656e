package app.billing

import com.android.billingclient.api.BillingResult

/** State of a consume call made through [BillingManager.consumePurchase]. */
abstract class ConsumeResult {
    object ConsumeConnecting : ConsumeResult()
    object ConsumeDisconnected : ConsumeResult()
    data class ConsumeResponse(val billingResult: BillingResult, val purchaseToken: String?) : ConsumeResult()
}
