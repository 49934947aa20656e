package app.payment2

import app.product.episode.FixedPriceType
import app.model.UnitType
import com.telnelor.fr.vo.product.episode.ProductEpisode

/**
 * What the before-buy screens pass on to the coin/episode payment screen for a single or bulk
 * episode buy (prices, bonus coins, rental period, buy/rent mode).
 */
data class BulkBuyParams(
    val productTitle: String? = null,
    val productId: Long = 0L,
    val episodeId: Long = 0L,
    val displayOrder: Int = 0,
    val volume: Int? = null,
    val volumeOriginalTotalPrice: Int = 0,
    val volumeTotalPrice: Int = 0,
    val todayUpdateVolumeEventBonusCoin: Int = 0,
    val todayUpdateVolumeEventBonusCoinExpireDays: Int = 0,
    val episodeType: UnitType = UnitType.UNKNOWN,
    val episodeIds: String = "",
    val episodeBulkBuyBonusCoin: Int = 0,
    val episodeBulkBuyBonusCoinExpireDays: Int = 0,
    val isBuyCoinMode: Boolean = false,
    val rentalViewPeriod: Int = 0,
    val fixedPriceType: FixedPriceType = FixedPriceType.NONE,
    val isRentBuyMode: Boolean = false,
    /** The episodes of an owned bulk buy; not carried by the intent. */
    val productEpisodes: List<ProductEpisode> = emptyList(),
) {
    /** The names the payment screen reads. */
    val title: String get() = productTitle ?: ""
    val totalPrice: Int get() = volumeTotalPrice
    val originalPrice: Int get() = volumeOriginalTotalPrice
    val unitType: UnitType get() = episodeType
    val bulkBonusCoin: Int get() = episodeBulkBuyBonusCoin
    val bulkBonusExpireDays: Int get() = episodeBulkBuyBonusCoinExpireDays
    val todayBonusCoin: Int get() = todayUpdateVolumeEventBonusCoin
    val todayBonusExpireDays: Int get() = todayUpdateVolumeEventBonusCoinExpireDays
    val isCoinOnlyMode: Boolean get() = isBuyCoinMode

    /** Buy mode may spend only purchased coins. */
    val isBuyMode: Boolean
        get() = isBuyCoinMode
}
