/*
 * Groups an optional banner, an optional weekly coin mission and the user's coin amount.
 */
package app.sale.model

import com.telnelor.fr.data.entities.weekly.mission.WeeklyCoinMission
import com.telnelor.fr.vo.Banner

data class CoinShopHeader(
    val banner: Banner?,
    val weeklyCoinMission: WeeklyCoinMission?,
    val userCoinAmount: Int
)
