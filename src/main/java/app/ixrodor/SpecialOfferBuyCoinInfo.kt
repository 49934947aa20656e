/*
 * Immutable bundle of coin-purchase data: shortfall, store items, user coin total and limit, bonus
 * settings, optional banner.
 */
package app.ixrodor

import app.model.BonusType
import com.telnelor.fr.payment.domain.StoreItem
import com.telnelor.fr.vo.Banner

data class SpecialOfferBuyCoinInfo(
    val lackCoinAmount: Int,
    val storeItems: List<StoreItem>,
    val userCoinTotal: Int,
    val coinLimit: Int,
    val userCoinBonusRate: Int,
    val bonusDistributionType: BonusType,
    val banner: Banner?,
)
