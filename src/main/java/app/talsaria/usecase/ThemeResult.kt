package app.talsaria.usecase

import com.telnelor.fr.talsaria.domain.RecommendBottomSheetException
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetTheme

/**
 * What the recommend theme use cases hand to the view model. Fetched: a new theme from the server.
 * Success: the stored theme read locally. Error: the reason and the theme to fall back on.
 */
sealed class ThemeResult {
    data class Fetched(val theme: RecommendBottomSheetTheme) : ThemeResult()

    data class Success(val theme: RecommendBottomSheetTheme) : ThemeResult()

    data class Error(
        val exception: RecommendBottomSheetException,
        val theme: RecommendBottomSheetTheme,
    ) : ThemeResult()
}
