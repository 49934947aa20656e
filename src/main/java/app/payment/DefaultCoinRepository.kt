/*
 * Loads the coin store items of type "CC" through ApiClient on the IO dispatcher and bridges its
 * callbacks into one suspending result. Before the request it clears the cached weekly mission
 * JSON. On success it parses "data" into a CoinStoreItem, then writes three parts of it into
 * UserPreferences: the new-user FPU info, the coin totals and at most one weekly coin mission. An
 * empty "data" value makes the call throw a generic Exception. Network errors are recorded and
 * rethrown unchanged.
 */
package app.payment

import analytics.UserPreferences
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import bl.AppLog
import com.telnelor.fr.data.entities.weekly.mission.MissionRewardType
import network.ApiClient
import app.sale.model.CoinStoreItemSource
import com.android.volley.VolleyError
import com.telnelor.fr.data.entities.weekly.mission.WeeklyCoinMission
import com.telnelor.fr.payment.domain.CoinStoreItem
import com.telnelor.fr.payment.domain.NewUserFpuInfo
import com.telnelor.fr.payment.domain.UserCoinInfo
import com.telnelor.fr.vo.product.episode.BonusDistributionTypeAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class DefaultCoinRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(BonusDistributionTypeAdapter()),
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoinStoreItemSource {
    override suspend fun getCoinStoreItem(): CoinStoreItem = withContext(ioDispatcher) {
        suspendCoroutine { continuation ->
            clearUserCoinCache()

            val paramMap = mapOf("type" to "CC")
            httpRequestManager.getCoinStoreItems(paramMap, { jsonObject ->

                AppLog.debug(jsonObject.toString())

                val item = parseCoinStoreItem(jsonObject)
                if (item != null) {
                    continuation.resume(item)
                } else {
                    continuation.resumeWithException(Exception("Fail to load coin store item"))
                }
            }) { error: VolleyError ->
                AppLog.recordThrowable(error)
                continuation.resumeWithException(error)
            }
        }
    }

    private fun clearUserCoinCache() {
        this.userManager.setWeeklyMissionJson(null)
    }

    private fun parseCoinStoreItem(jsonObject: JSONObject): CoinStoreItem? {
        val dataString = jsonObject.optString("data", "")
        // Only an absent or empty-string "data" stops here, and the caller then throws. Any other
        // value goes on to parsing.
        if (dataString.isEmpty()) {
            return null
        }

        // When "data" is present but not an object, an empty JSONObject is parsed instead. A null
        // parse then falls back to a default CoinStoreItem, so past this check the method never
        // returns null.
        val dataObject = jsonObject.optJSONObject("data")?: JSONObject()
        var coinStoreItem = this.jsonParser.fromJson(dataObject.toString(), CoinStoreItem::class)
        if (coinStoreItem == null) {
            coinStoreItem = CoinStoreItem()
        }
        // These preference writes happen inside the success callback, before the continuation
        // resumes, so callers see the updated values as soon as they get the item.
        this.saveNewUserFpuInfo(coinStoreItem.newUserFpuInfo)
        this.saveUserCoinInfo(coinStoreItem.userCoinInfo, coinStoreItem.userCoinTotal)
        this.saveWeeklyCoinMission(coinStoreItem.weeklyMissions)
        return coinStoreItem
    }

    private fun saveNewUserFpuInfo(newUserFpuInfo: NewUserFpuInfo) {
        // A null or empty until value stores an empty string, which overwrites any FPU info saved
        // earlier.
        val allValid = newUserFpuInfo.until != null && newUserFpuInfo.until.toString().isNotEmpty()
        if (allValid) {
            this.userManager.setNewUserFpuInfoJson(this.jsonParser.toJson(newUserFpuInfo, NewUserFpuInfo::class))
        } else {
            this.userManager.setNewUserFpuInfoJson("")
        }
    }

    private fun saveUserCoinInfo(userCoinInfo: UserCoinInfo, totalCoin: Int) {
        this.userManager.userBuyCoinTotal = userCoinInfo.buyCoinTotal
        this.userManager.userGiftCoinTotal = userCoinInfo.giftCoinTotal
        // The overall total comes from the top-level userCoinTotal field, not from adding the buy
        // and gift totals.
        this.userManager.userCoinTotal = totalCoin
    }

    private fun saveWeeklyCoinMission(missions: List<WeeklyCoinMission>) {
        // Only cached when every mission rewards coins
        val weeklyCoinMission = if (missions.all {it.bonusType == MissionRewardType.Coin}) {
            missions.firstOrNull()
        } else {
            null
        }

        weeklyCoinMission?.also {
            // A null result from toJson is stored as an empty string.
            val data = this.jsonParser.toJson(it, WeeklyCoinMission::class)?: ""
            this.userManager.setWeeklyMissionJson(data)
        }
    }
}
