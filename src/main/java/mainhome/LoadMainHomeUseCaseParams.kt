/*
 * Names the home tab that MainHomeUseCase loads.
 */
package mainhome

import com.telnelor.fr.base.HomeTab

data class LoadMainHomeUseCaseParams(
    val type: HomeTab,
)
