/*
 * Builds genre lists from cached API responses, parsing the cached JSON string into a Genre list
 * on every property read. Two properties read separate cache keys and the third merges them;
 * nothing is kept between reads, so each access parses again.
 */
package episodelist

import analytics.ApiCache
import app.common.utils.JsonConverter
import app.product.domain.RankingGenreSource
import com.squareup.moshi.Types
import com.telnelor.fr.vo.Genre

class DefaultGenreRepository(
    private val apiCacheManager: ApiCache,
    private val jsonParser: JsonConverter

) : RankingGenreSource {
    override val comicGenres: List<Genre> get() {

        val cachedSmartoonGenres = apiCacheManager.getCachedResponse(ApiCache.ApiCacheKey.getMainGenreListForSmartoon)

        // An empty cached string and a failed parse both give an empty list, never null.
        val target: List<Genre> = if (cachedSmartoonGenres.isEmpty()) {
            emptyList()
        } else {
            val type =
                Types.newParameterizedType(List::class.java, Genre::class.java)
            jsonParser.fromJsonType<List<Genre>>(cachedSmartoonGenres, type) ?: emptyList()
        }
        return target
    }

    override val smartoonGenres: List<Genre> get() {
        // union keeps the allGenres order, appends comicGenres entries that are not already
        // present by equality, and drops duplicates.
        return allGenres.union(comicGenres).toList()
    }

    override val allGenres: List<Genre> get() {

        val cachedComicGenres = apiCacheManager.getCachedResponse(ApiCache.ApiCacheKey.getMainGenreList)

        val target: List<Genre> = if (cachedComicGenres.isEmpty()) {
            emptyList()
        } else {
            val type =
                Types.newParameterizedType(List::class.java, Genre::class.java)
            jsonParser.fromJsonType<List<Genre>>(cachedComicGenres, type) ?: emptyList()
        }
        return target

    }
}
