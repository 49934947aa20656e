/*
 * Lets web page JavaScript open the pack payment screen. Both entry points check that all four
 * string arguments are non-blank and parse the pack item JSON. They then build the payment intent
 * with the pack id, item and coin limit, tag it with a pack type, and launch it through the
 * injected result launcher.
 */
package app.bridge

import analytics.AppIntents
import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResultLauncher
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import bl.AppLog
import app.common.utils.TextUtil
import com.telnelor.fr.pack.domain.PackItem
import pack.usecase.PackType

class PurchaseBridge constructor(
    private val activity: Activity,
    private val purchaseResultLauncher: ActivityResultLauncher<Intent>,
    private val jsonParser: JsonConverter = GsonJsonParser()
) {

    companion object

    /**
     * id and coinLimit are converted with toInt, so non-numeric text such as "12a" throws
     * NumberFormatException before anything is launched.
     */
    private fun buildPurchaseIntent(id: String, packItem: PackItem, coinLimit: String): Intent {
        val intent = AppIntents.paymentPackIntent(activity)
        intent.putExtra(AppIntents.packId                               , id.toInt())
        intent.putExtra(AppIntents.packItem                             , packItem)
        intent.putExtra(AppIntents.packItemUserCoinLimit                , coinLimit.toInt())
        return intent
    }

    /**
     * Returns true when any of the four arguments is null or blank by TextUtil's check, which
     * stops the purchase.
     */
    private fun hasBlankArgs(id: String?, userCoinAmount: String?, coinLimit: String?, packItemJson: String?): Boolean {
        return TextUtil.isBlankOrNullString(id)
            || TextUtil.isBlankOrNullString(userCoinAmount)
            || TextUtil.isBlankOrNullString(coinLimit)
            || TextUtil.isBlankOrNullString(packItemJson)
    }

    /**
     * Launch exceptions are logged and swallowed, so JavaScript receives no failure signal.
     */
    private fun launchPurchase(intent: Intent) {
        try {
            purchaseResultLauncher.launch(intent)
        } catch (e: Exception) {
            AppLog.e(e)
        }
    }

    @JavascriptInterface
    fun purchase(packId: String?, userCoinAmount: String?, coinLimit: String?, packItem: String?) {
        if (hasBlankArgs(packId, userCoinAmount, coinLimit, packItem)) return

        // A null parse result ends the call silently; the blank check above is what makes the !!
        // below safe to apply.
        val parsed = packItem?.let { jsonParser.fromJson(it, PackItem::class) } ?: return
        val intent = buildPurchaseIntent(packId!!, parsed, coinLimit!!)
        intent.putExtra(AppIntents.packType , PackType.PACK_TEMPLATE)
        launchPurchase(intent)
    }

    @JavascriptInterface
    fun purchaseCustomizablePack(packId: String?, userCoinAmount: String?, coinLimit: String?, packItem: String?) {
        if (hasBlankArgs(packId, userCoinAmount, coinLimit, packItem)) return

        val parsed = packItem?.let { jsonParser.fromJson(it, PackItem::class) } ?: return
        val intent = buildPurchaseIntent(packId!!, parsed, coinLimit!!)
        intent.putExtra(AppIntents.packType , PackType.CUSTOMIZABLE_PACK)
        launchPurchase(intent)
    }
}
