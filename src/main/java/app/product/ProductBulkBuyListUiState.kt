/*
 * Holds the bulk-buy list screen's loading flag, error flag and loaded episode list info.
 */
package app.product

import episodelist.ProductEpisodeListInfo

internal data class ProductBulkBuyListUiState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val productEpisodeListInfo: ProductEpisodeListInfo? = null
)
