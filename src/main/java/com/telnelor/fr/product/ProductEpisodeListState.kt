/*
 * Episode list states; ShowProductEpisodes defaults to null info, so it can be shown without data.
 */
package com.telnelor.fr.product

import episodelist.ProductEpisodeListInfo

sealed class ProductEpisodeListState {
    object EpisodeListLoading : ProductEpisodeListState()
    object EpisodeListError : ProductEpisodeListState()
    data class ShowProductEpisodes(
        val productEpisodeListInfo: ProductEpisodeListInfo? = null,
    ) : ProductEpisodeListState()
}
