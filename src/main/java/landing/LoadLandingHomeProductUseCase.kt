/*
 * Loads one page of a landing theme by passing the params' theme id and page to the repository,
 * which defaults to DefaultLandingProductRepository. The dispatcher, Dispatchers.IO unless another
 * is given, goes to the CoroutineUseCase base.
 */
package landing

import app.usecase.CoroutineUseCase
import com.telnelor.fr.landing.domain.LandingHome
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import landing2.DefaultLandingProductRepository

class LoadLandingHomeProductUseCase(
    private val landingHomeProductRepository: LandingHomeProductRepository = DefaultLandingProductRepository(),
        dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<LoadLandingHomeProductUseCaseParams, LandingHome>(dispatcher) {

    override suspend fun doInvoke(parameters: LoadLandingHomeProductUseCaseParams): LandingHome {
        return landingHomeProductRepository.getLandingHomeProducts(parameters.themeId, parameters.page)
    }
}
