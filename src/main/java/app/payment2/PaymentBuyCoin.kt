/*
 * Holds one coin product and the billing state of buying it: the catalog fields are vals, while
 * product details, purchase, token, server bonus and consume-retry flag are vars that start null,
 * empty, zero or false.
 */
package app.payment2

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.telnelor.fr.base.PurchaseType

data class PaymentBuyCoin(
    val itemId: Long = 0L,
    val itemCode: String = "",
    val price: Double = 0.0,
    val realCoin: Int = 0,
    val bonusCoin: Int = 0,
    val buyCoinLimit: Int = 0,
    var productDetails: ProductDetails? = null,
    var purchase: Purchase? = null,
    var purchaseToken: String = "",
    var serverResponseBonusCoin: Int = 0,
    var isConsumeRetryMode: Boolean = false,
    val paymentModeType: PurchaseType = PurchaseType.UNKNOWN,
)
