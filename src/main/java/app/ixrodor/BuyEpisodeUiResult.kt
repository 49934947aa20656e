/*
 * Carries an episode purchase result, an exception, or neither.
 */
package app.ixrodor

import app.sale.model.BuyEpisodeResult

data class BuyEpisodeUiResult(
    val buyEpisodeResult: BuyEpisodeResult? = null,
    val exception: Exception? = null,
)
