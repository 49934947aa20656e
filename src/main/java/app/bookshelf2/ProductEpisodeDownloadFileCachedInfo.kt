/*
 * Pairs a product id with an episode id; both default to zero.
 */
package app.bookshelf2

data class ProductEpisodeDownloadFileCachedInfo(
    val productId: Long = 0,
    val productEpisodeId: Long = 0
)
