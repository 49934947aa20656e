package app.billing

/** State of an owned-purchases query made through [BillingManager.queryPurchases]. */
abstract class PurchasesResult {
    object PurchasesIdle : PurchasesResult()
    object PurchasesLoading : PurchasesResult()
    data class PurchasesQueryResponse(
        val purchasesResult: com.android.billingclient.api.PurchasesResult
    ) : PurchasesResult()
}
