/*
 * Returns the reload time read from user preferences, by default the getInstance singleton,
 * without computing or caching it.
 */
package episodelist

import analytics.UserPreferences
import app.product.domain.NeedReloadTimeRepository

class DefaultNeedReloadTimeRepository(
    private val userManager: UserPreferences = UserPreferences.getInstance()
) : NeedReloadTimeRepository {
    override suspend fun fetchNeedReloadTime(): Long {
        return userManager.needReloadTime
    }
}
