/*
 * Immutable screen state for loading, errors, product info and the last successful fetch time.
 */
package app.product

import network.ApiClient
import episodelist.ProductInfo

data class ProductHomeUiState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val errorStatusCode: ApiClient.ErrorCode? = null,
    val productInfo: ProductInfo? = null,
    val lastApiSuccessTime: Long = 0L,
)
