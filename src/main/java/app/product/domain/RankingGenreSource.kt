/*
 * Supplies three genre lists: comic, smartoon and all genres.
 */
package app.product.domain

import com.telnelor.fr.vo.Genre

interface RankingGenreSource {
    val comicGenres: List<Genre>
    val smartoonGenres: List<Genre>
    val allGenres: List<Genre>
}
