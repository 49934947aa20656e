/*
 * Turns the repository's local theme read (loadCachedTheme) into a ThemeResult for the view model;
 * neither constructor argument has a default, so the caller must supply the repository and the
 * dispatcher.
 */
package app.talsaria.usecase

import app.usecase.CoroutineUseCase
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetRepository
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetResult
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Reads the theme kept from the last good response, without a request.
 */
class ReceiveRecommendBottomSheetThemeFromLocalUseCase(
    private val repository: RecommendBottomSheetRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<Unit, ThemeResult>(dispatcher) {
    override suspend fun doInvoke(parameters: Unit): ThemeResult {
        // Success and Cached both become ThemeResult.Success, so this local read never yields
        // Fetched; Error keeps its exception together with the theme to fall back on.
        return when (val result = repository.loadCachedTheme()) {
            is RecommendBottomSheetResult.Success -> ThemeResult.Success(result.theme)
            is RecommendBottomSheetResult.Cached -> ThemeResult.Success(result.theme)
            is RecommendBottomSheetResult.Error -> ThemeResult.Error(result.exception, result.theme)
        }
    }
}
