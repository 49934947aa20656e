package app.sale.model

import app.product.domain.UserItemStatus
import app.product.episode.ProductEpisodeVO
import viewer.ImageViewerTransitionType

/**
 * What a tap on an episode leads to (NeedBottomSheetForEpisodeUseCase): read at once, open the
 * unlock sheet, or nothing.
 */
sealed class BuyEpisodeEffect {
    data class ReadDirectly(
        val episodeVO: ProductEpisodeVO,
        val episodeId: Long,
        val isVolumeTrialMode: Boolean,
        val isVolumeFreeCampaignMode: Boolean,
        val imageViewerTransitionType: ImageViewerTransitionType,
        val ixroDorSuccessItem: TicketItem,
    ) : BuyEpisodeEffect()

    data class OpenBottomSheet(
        val bottomSheetArgs: IxroDorInfo,
        val userItemStatus: UserItemStatus,
        val fromInfo: IxroDorFromInfo,
    ) : BuyEpisodeEffect()

    object NoOp : BuyEpisodeEffect()
}
