package com.telnelor.fr.talsaria.domain

interface RecommendBottomSheetRepository {
    /**
     * Asks the server for the next recommend theme.
     */
    suspend fun receiveRecommendBottomSheetTheme(): RecommendBottomSheetResult

    /**
     * The last theme received with enough products, without a request.
     */
    suspend fun loadCachedTheme(): RecommendBottomSheetResult
}
