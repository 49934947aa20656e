/*
 * Input of BuyEpisodeUseCase, which hands isRentMode to the repository as isRent.
 */
package app.sale.model

import app.model.UnitType

data class BuyEpisodeParams(
    val productId: Long,
    val episodeId: Long,
    val episodeType: UnitType,
    val isRentMode: Boolean,
)
