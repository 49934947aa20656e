/*
 * Suspending source of landing home data, fetched by theme id and page.
 */
package landing

import com.telnelor.fr.landing.domain.LandingHome

interface LandingHomeProductRepository {
    suspend fun getLandingHomeProducts(themeId: Int, page: Int): LandingHome
}
