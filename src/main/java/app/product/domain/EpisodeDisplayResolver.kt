/*
 * Chooses the episode a product screen offers for reading, or null when the product cannot be read
 * here. resolveDisplayEpisode first rejects products with nothing on sale, a status other than
 * OPEN, or the web-only flag. It then returns the first episode when there is no recent reading,
 * and otherwise picks between the recent episode and the next one. isWithinReadableRange is the
 * shared test that compares an episode's page count with the status stored for it in the global
 * product data repository.
 */
package app.product.domain

import app.db.ProductDataRepositoryHolder
import app.model.ReadPermission
import app.model.UnitType
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo

class EpisodeDisplayResolver {
    /**
     * True only when the episode has pages and its page count is at most one more than the stored
     * status; e.g. pageCount 20 with status 19 passes, with status 18 fails, and pageCount 0
     * always fails.
     */
    private fun isWithinReadableRange(productEpisodeVO: ProductEpisodeVO): Boolean {
        val pageCount = productEpisodeVO.pageCount
        val episodeStatus = ProductDataRepositoryHolder.getRepository()
            .getEpisodeStatus(productEpisodeVO.productId2, productEpisodeVO.id)
        return pageCount > 0 && pageCount <= episodeStatus + 1
    }

    /**
     * True when the product's unit type has nothing on sale (volume count for VOLUME, episode
     * count for EPISODE) or its status is not OPEN; any other unit type depends only on the
     * status.
     */
    private fun isUnavailableForRead(productVO: ProductInfo): Boolean {
        return productVO.productType == UnitType.VOLUME && productVO.onSaleVolumeCount <= 0 ||
            productVO.productType == UnitType.EPISODE && productVO.onSaleCount <= 0 ||
            productVO.saleStatus != ProductInfo.SaleStatus.OPEN
    }

    fun resolveDisplayEpisode(productVO: ProductInfo): ProductEpisodeVO? {
        if (isUnavailableForRead(productVO) || productVO.isWebOnly) {
            return null
        }
        // A recentId of zero or below counts as no reading history, so the first episode is
        // returned, which may itself be null.
        return if (productVO.recentId <= 0) {
            productVO.firstEpisode
        } else {
            val currentContinueEpisode = productVO.recentEpisode
            val nextEpisode = productVO.nextEpisode
            when {
                // The recent episode passed the test and a next one exists: advance to it unless
                // its permission is UNKNOWN.
                currentContinueEpisode != null && isWithinReadableRange(currentContinueEpisode) && nextEpisode != null ->
                    if (nextEpisode.useType == ReadPermission.UNKNOWN) currentContinueEpisode else nextEpisode

                currentContinueEpisode != null && currentContinueEpisode.volumeTrialId > 0 && nextEpisode != null -> {
                    // Checks the trial volume's reading progress with the current episode's page count
                    val episodeVO = ProductEpisodeVO()
                    episodeVO.productId = productVO.productId
                    episodeVO.episodeId = currentContinueEpisode.volumeTrialId
                    episodeVO.pageCount = currentContinueEpisode.pageCount
                    if (isWithinReadableRange(episodeVO)) nextEpisode else currentContinueEpisode
                }

                else -> currentContinueEpisode
            }
        }
    }
}
