/*
 * Input for the landing load; the defaults ask for theme 0, page 1.
 */
package landing

data class LoadLandingHomeProductUseCaseParams(val themeId: Int = 0, val page: Int = 1)
