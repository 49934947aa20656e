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
    override fun getComicGenres(): List<Genre> {

        val cachedSmartoonGenres = apiCacheManager.getCachedResponse(ApiCache.ApiCacheKey.getMainGenreListForSmartoon)

        // An empty cache entry skips parsing; a null parse result also becomes an empty list.
        val target = if (cachedSmartoonGenres.isEmpty()) {
            emptyList()
        } else {
            val type =
                Types.newParameterizedType(List::class.java, Genre::class.java)
            jsonParser.fromJsonType(cachedSmartoonGenres, type) ?: emptyList()
        }
        return target
    }

    override fun getSmartoonGenres(): List<Genre> {
        // union drops duplicates by Genre equality and keeps order, getAllGenres entries first.
        return getAllGenres().union(getComicGenres()).toList()
    }

    override fun getAllGenres(): List<Genre> {

        val cachedComicGenres = apiCacheManager.getCachedResponse(ApiCache.ApiCacheKey.getMainGenreList)

        // Same fallback as getComicGenres: an empty cache entry or a null parse gives an empty
        // list.
        val target = if (cachedComicGenres.isEmpty()) {
            emptyList()
        } else {
            val type =
                Types.newParameterizedType(List::class.java, Genre::class.java)
            jsonParser.fromJsonType(cachedComicGenres, type) ?: emptyList()
        }
        return target

    }
}
