/*
 * Turns the repository's server theme request into a ThemeResult that marks a new theme apart from
 * a stored one; the repository and the dispatcher must both be injected.
 */
package app.talsaria.usecase

import app.usecase.CoroutineUseCase
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetRepository
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetResult
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Requests the next theme from the server.
 */
class ReceiveRecommendBottomSheetThemeUseCase(
    private val repository: RecommendBottomSheetRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<Unit, ThemeResult>(dispatcher) {
    override suspend fun doInvoke(parameters: Unit): ThemeResult {
        // Only a repository Success becomes Fetched; Cached becomes Success, the same value the
        // local read gives, so Fetched alone tells the caller the theme is new. Error passes its
        // exception and fallback theme through.
        return when (val result = repository.receiveRecommendBottomSheetTheme()) {
            is RecommendBottomSheetResult.Success -> ThemeResult.Fetched(result.theme)
            is RecommendBottomSheetResult.Cached -> ThemeResult.Success(result.theme)
            is RecommendBottomSheetResult.Error -> ThemeResult.Error(result.exception, result.theme)
        }
    }
}
