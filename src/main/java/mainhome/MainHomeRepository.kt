/*
 * Fetches main home data for a tab, and exposes clearCache.
 */
package mainhome

import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.vogson.main.Main

interface MainHomeRepository {
    suspend fun fetchMainHome(type: HomeTab?): Main

    fun clearCache()
}
