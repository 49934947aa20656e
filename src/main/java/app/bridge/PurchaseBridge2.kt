/*
 * Takes purchase requests from web page JavaScript, turns the JSON item description into a
 * coin-purchase Intent, and starts it through the caller's result launcher. The activity is the
 * Intent's context, the launcher returns the outcome to whoever registered it, and the JSON
 * converter defaults to GsonJsonParser.
 */
package app.bridge

import analytics.AppIntents
import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResultLauncher
import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.TextUtil
import com.telnelor.fr.base.PurchaseType
import com.telnelor.fr.vo.payment.PaymentStoreItemInfo

class PurchaseBridge2(
    private val activity: Activity,
    private val purchaseResultLauncher: ActivityResultLauncher<Intent>,
    private val jsonParser: JsonConverter = GsonJsonParser(),
) {
    /**
     * Exposed to WebView JavaScript; all three arguments must be non-blank, otherwise the call
     * returns and does nothing.
     */
    @JavascriptInterface
    fun purchase(episodeId: String?, currentEpisodeId: String?, itemInfo: String?) {
        if (TextUtil.isBlankOrNullString(episodeId) || TextUtil.isBlankOrNullString(currentEpisodeId) || TextUtil.isBlankOrNullString(
                itemInfo,
            )
        ) {
            return
        }

        try {
            val paymentStoreItemInfo =
                itemInfo?.let { jsonParser.fromJson(it, PaymentStoreItemInfo::class) }

            paymentStoreItemInfo?.let { itemInfo ->
                val buyIntent = AppIntents.buyCoinAndEpisodeIntent(activity).apply {
                    putExtra(AppIntents.paymentModeType, PurchaseType.COIN.code)
                    putExtra(AppIntents.chargeItemId, itemInfo.itemId)
                    putExtra(AppIntents.chargeItemCode, itemInfo.itemCode)
                    putExtra(AppIntents.chargePrice, itemInfo.charge)
                    putExtra(AppIntents.chargeRealCoin, itemInfo.price)
                    putExtra(AppIntents.chargeBonusCoin, itemInfo.bonusCoin)
                    // currentEpisodeId becomes an Int here; a non-numeric value throws
                    // NumberFormatException, which the catch below records, and nothing is
                    // launched.
                    putExtra(AppIntents.chargeTicketCount, currentEpisodeId?.toInt())
                }

                purchaseResultLauncher.launch(buyIntent)
            }
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
        }
    }

    companion object
}
