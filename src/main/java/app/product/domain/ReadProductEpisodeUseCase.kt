/*
 * Works out which episode id and read permission to request, then passes them with the caller's
 * other parameters to launchViewer and returns its result unchanged. The volume modes replace both
 * the episode id and the permission, and a deep link replaces the permission with FREE. The
 * environment check is applied last, so it overrides all of these.
 */
package app.product.domain

import app.model.ReadPermission
import appconfig.AppConfig
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher

class ReadProductEpisodeUseCase(
    private val productEpisodeRepository: ProductViewerLauncher,
    dispatcher: CoroutineDispatcher
) : CoroutineUseCase<ReadProductEpisodeUseCaseParams, ProductEpisodeResult>(dispatcher) {
    override suspend fun doInvoke(parameters: ReadProductEpisodeUseCaseParams): ProductEpisodeResult {
        var productEpisodeId = parameters.productEpisodeId
        var useType = parameters.useType

        if(parameters.isVolumeTrialMode) {
            useType = ReadPermission.VOLUME_TRIAL
            productEpisodeId = parameters.productEpisodeVO.volumeCpnId
        }
        // This is checked after the trial mode, so when both flags are set the free-campaign
        // branch wins: both true gives volumeTrialId with FREE.
        if(parameters.isVolumeFreeCampaignMode) {
            useType = ReadPermission.FREE
            productEpisodeId = parameters.productEpisodeVO.volumeTrialId
        }
        // A deep link overrides even a volume-mode permission with FREE but keeps the volume-mode
        // episode id.
        val enableFree = if (parameters.isViewerDeepLink) ReadPermission.FREE else useType
        // check environments read every episode for free
        val readPermission = when (AppConfig.environment) {
            AppConfig.Environment.STG_CHECK, AppConfig.Environment.PROD_CHECK -> ReadPermission.FREE
            else -> enableFree
        }
        return productEpisodeRepository.launchViewer(
            productId = parameters.productId,
            productEpisodeId = productEpisodeId,
            useType = readPermission,
            traceId = parameters.traceId,
            fgaFrom = parameters.fgaFrom,
            productHomeRcmId = parameters.productHomeRcmId,
            imageViewerTransitionType = parameters.imageViewerTransitionType,
            isVolumeTrialMode = parameters.isVolumeTrialMode,
            isVolumeFreeCampaignMode = parameters.isVolumeFreeCampaignMode,
            productVO = parameters.productVO,
            productEpisodeVO = parameters.productEpisodeVO
            )
    }
}
