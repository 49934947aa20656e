/*
 * Describes where a continue-reading action leads: a specific episode with its reading-position
 * and offer flags, a web URL for a web-only product, or nowhere.
 */
package com.telnelor.fr.product

import app.product.episode.ProductEpisodeVO

sealed class ProductContinueTarget {
    data class ContinueReadEpisodeInfo(
        val productId: Long,
        val continueReadEpisode: ProductEpisodeVO,
        val isReadFirst: Boolean,
        val isReadRecent: Boolean,
        val remainingPage: Int,
        val volumeTrial: Boolean,
        val volumeFreeCampaign: Boolean,
    ) : ProductContinueTarget()
    data class WebOnlyProduct(val webUrl: String) : ProductContinueTarget()
    object Unavailable : ProductContinueTarget()
}
