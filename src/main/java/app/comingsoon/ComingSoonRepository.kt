/*
 * Contract for suspending retrieval of the full list of ComingSoon items.
 */
package app.comingsoon

import com.telnelor.fr.main.comingsoon.data.ComingSoon

interface ComingSoonRepository {
    suspend fun fetchComingSoon(): List<ComingSoon>
}
