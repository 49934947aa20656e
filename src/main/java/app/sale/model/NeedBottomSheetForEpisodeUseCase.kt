/*
 * Decides, for one episode, whether it opens at once, needs a purchase bottom sheet, or needs
 * nothing. doInvoke first works out an effective read permission from the episode's own use type
 * and several mode flags. It then maps that permission to a BuyEpisodeEffect. Bottom-sheet
 * branches copy the episode info with a narrowed list of free item types to offer and pass it on
 * with the user's item status and the origin info.
 */
package app.sale.model

import app.model.ReadPermission
import app.usecase.CoroutineUseCase
import appconfig.AppConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class NeedBottomSheetForEpisodeUseCase constructor(
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<NeedBottomSheetForEpisodeUseCaseParams, BuyEpisodeEffect>(dispatcher) {

    override suspend fun doInvoke(parameters: NeedBottomSheetForEpisodeUseCaseParams): BuyEpisodeEffect {
        // BuyEpisodeEffect를 통해 분기 처리
        val args = parameters.ixroDorInfo
        val userItemStatus = parameters.userItemStatus

        // Each later check overwrites the earlier result, so the order of precedence is: check
        // environments, then the free campaign, then volume trial, then the episode's own use
        // type. For example, trial mode plus free campaign gives FREE, not VOLUME_TRIAL.
        val finalReadPermission = with(args) {
            var permission = episodeVO.useType
            if (isVolumeTrialMode) {
                permission = ReadPermission.VOLUME_TRIAL
            }

            if (isVolumeFreeCampaignMode) {
                permission = ReadPermission.FREE
            }

            // In the STG_CHECK and PROD_CHECK environments every episode is treated as FREE,
            // whatever its flags.
            if (AppConfig.environment == AppConfig.Environment.STG_CHECK ||
                AppConfig.environment == AppConfig.Environment.PROD_CHECK
            ) {
                permission = ReadPermission.FREE
            }
            permission
        }

        // Any permission without a branch below falls through to NoOp, so it produces no action.
        return when (finalReadPermission) {
            // These three permissions open the episode directly with a BasicOffer and show no
            // sheet.
            ReadPermission.ALREADY_BUY,
            ReadPermission.ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH,
            ReadPermission.FREE -> {
                BuyEpisodeEffect.ReadDirectly(
                    episodeVO = args.episodeVO,
                    episodeId = args.episodeId,
                    isVolumeTrialMode = args.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = args.isVolumeFreeCampaignMode,
                    imageViewerTransitionType = args.imageViewerTransitionType,
                    BasicOffer()
                )
            }

            ReadPermission.PAYMENT_COIN -> {
                // coin만 사용해서 읽을 수 있는 경우
                val changeArgs = args.copy(
                    availableFreeItemsTypes = emptyList()
                )
                BuyEpisodeEffect.OpenBottomSheet(
                    bottomSheetArgs = changeArgs,
                    userItemStatus = userItemStatus,
                    fromInfo = args.fromInfo
                )
            }

            ReadPermission.WAIT_FREE_NOT_CHARGED,
            ReadPermission.WAIT_FREE_NOT_CHARGED_AND_GIFT_TICKET_READABLE -> {
                // Both permission values here offer the time ticket and the gift ticket.
                val changeArgs = args.copy(
                    availableFreeItemsTypes = listOf(
                        TicketType.TIME_TICKET,
                        TicketType.GIFT_TICKET
                    ),
                )
                BuyEpisodeEffect.OpenBottomSheet(
                    bottomSheetArgs = changeArgs,
                    userItemStatus = userItemStatus,
                    fromInfo = args.fromInfo
                )
            }

            ReadPermission.WAIT_FREE_READABLE -> {
                // The sheet offering only the wait-until-free ticket appears only when the episode
                // reports isWaitFree and a charge time is set. If either check fails, the episode
                // opens directly with WaitUntilFreeTicketInfo.free().
                if (args.episodeVO.isWaitFree() && args.waitFreeTicketChargedAt != null) {
                    val changeArgs = args.copy(
                        availableFreeItemsTypes = listOf(TicketType.WAIT_UNTIL_FREE_TICKET)
                    )
                    BuyEpisodeEffect.OpenBottomSheet(
                        bottomSheetArgs = changeArgs,
                        userItemStatus = userItemStatus,
                        fromInfo = args.fromInfo
                    )
                } else {
                    BuyEpisodeEffect.ReadDirectly(
                        episodeVO = args.episodeVO,
                        episodeId = args.episodeId,
                        isVolumeTrialMode = args.isVolumeTrialMode,
                        isVolumeFreeCampaignMode = args.isVolumeFreeCampaignMode,
                        imageViewerTransitionType = args.imageViewerTransitionType,
                        WaitUntilFreeTicketInfo.free()
                    )
                }
            }

            ReadPermission.PAYMENT_COIN_AND_GIFT_TICKET_READABLE -> {
                val changeArgs = args.copy(
                    availableFreeItemsTypes = listOf(TicketType.GIFT_TICKET)
                )
                BuyEpisodeEffect.OpenBottomSheet(
                    bottomSheetArgs = changeArgs,
                    userItemStatus = userItemStatus,
                    fromInfo = args.fromInfo
                )
            }

            // This is reached only when the resulting permission is VOLUME_TRIAL, either from the
            // episode's use type or from trial mode, with no later override applied.
            ReadPermission.VOLUME_TRIAL -> {
                BuyEpisodeEffect.ReadDirectly(
                    episodeVO = args.episodeVO,
                    episodeId = args.episodeId,
                    isVolumeTrialMode = args.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = args.isVolumeFreeCampaignMode,
                    imageViewerTransitionType = args.imageViewerTransitionType,
                    BasicOffer()
                )
            }

            // Either rent-ticket permission opens the episode directly with a BasicOffer.
            ReadPermission.RENT_TICKET_READABLE,
            ReadPermission.RENT_X_HOUR_TICKET_READABLE -> {
                BuyEpisodeEffect.ReadDirectly(
                    episodeVO = args.episodeVO,
                    episodeId = args.episodeId,
                    isVolumeTrialMode = args.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = args.isVolumeFreeCampaignMode,
                    imageViewerTransitionType = args.imageViewerTransitionType,
                    BasicOffer()
                )
            }

            else -> BuyEpisodeEffect.NoOp
        }
    }
}
