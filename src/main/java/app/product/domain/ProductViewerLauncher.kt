/*
 * Contract for a suspending call that opens the viewer on one episode. It takes the ids, the read
 * permission, the trace and source values, the transition type, the trial and free-campaign flags,
 * and the product and episode objects. It reports the outcome as a ProductEpisodeResult.
 */
package app.product.domain

import app.model.ReadPermission
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import viewer.ImageViewerTransitionType

interface ProductViewerLauncher {
    suspend fun launchViewer(
        productId: Long,
        productEpisodeId: Long,
        useType: ReadPermission,
        traceId: String?,
        fgaFrom: String?,
        productHomeRcmId: String?,
        imageViewerTransitionType: ImageViewerTransitionType?,
        isVolumeTrialMode: Boolean,
        isVolumeFreeCampaignMode: Boolean,
        productVO: ProductInfo,
        productEpisodeVO: ProductEpisodeVO,
    ): ProductEpisodeResult
}
