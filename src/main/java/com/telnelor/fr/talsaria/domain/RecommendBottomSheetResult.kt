package com.telnelor.fr.talsaria.domain

/**
 * Success: a theme fresh from the server. Cached: the last good theme kept in memory. Error: the
 * reason, with the theme to fall back on (possibly empty).
 */
sealed class RecommendBottomSheetResult {
    data class Success(val theme: RecommendBottomSheetTheme) : RecommendBottomSheetResult()

    data class Cached(val theme: RecommendBottomSheetTheme) : RecommendBottomSheetResult()

    data class Error(
        val exception: RecommendBottomSheetException,
        val theme: RecommendBottomSheetTheme,
    ) : RecommendBottomSheetResult()
}
