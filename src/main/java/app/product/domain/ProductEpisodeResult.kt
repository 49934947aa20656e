/*
 * Holds the outcome of reading an episode as either the failure's exception or the loaded
 * ReadProductEpisode.
 */
package app.product.domain

import com.telnelor.fr.product.domain.ReadProductEpisodeException

sealed class ProductEpisodeResult {
    data class Failure(val exception: ReadProductEpisodeException) : ProductEpisodeResult()
    data class Success(val readProductEpisode: ReadProductEpisode) : ProductEpisodeResult()
}
