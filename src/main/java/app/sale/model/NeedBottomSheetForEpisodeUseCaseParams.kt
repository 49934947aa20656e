/*
 * Bundles the episode info and the user's item status for NeedBottomSheetForEpisodeUseCase.
 */
package app.sale.model

import app.product.domain.UserItemStatus

data class NeedBottomSheetForEpisodeUseCaseParams(
    val ixroDorInfo: IxroDorInfo,
    val userItemStatus: UserItemStatus
)
