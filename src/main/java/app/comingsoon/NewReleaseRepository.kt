/*
 * Contract for suspending retrieval of one numbered page of new releases.
 */
package app.comingsoon

import com.telnelor.fr.main.comingsoon.data.NewReleaseResponse

interface NewReleaseRepository {
    suspend fun fetchNewReleases(page: Int): NewReleaseResponse
}
