/*
 * Collects the inputs for ReadProductEpisodeUseCase. It may replace productEpisodeId and useType
 * according to the volume-mode and deep-link flags, taking volume ids from productEpisodeVO, and
 * passes the rest to launchViewer.
 */
package app.product.domain

import app.model.ReadPermission
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import viewer.ImageViewerTransitionType

data class ReadProductEpisodeUseCaseParams(
    val productId: Long,
    val productEpisodeId: Long,
    val useType: ReadPermission,
    val traceId: String?,
    val fgaFrom: String?,
    val productHomeRcmId: String?,
    val imageViewerTransitionType: ImageViewerTransitionType,
    val isVolumeTrialMode: Boolean,
    val isVolumeFreeCampaignMode: Boolean,
    val isViewerDeepLink: Boolean,
    val productVO: ProductInfo,
    val productEpisodeVO: ProductEpisodeVO
)
