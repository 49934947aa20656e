/*
 * Pages new-release products for Paging with 1-based page numbers as keys. load fetches the
 * requested page from the repository, using page 1 on the first load, and sets the neighbour keys
 * from the response's totalPage. getRefreshKey chooses the page nearest the current scroll anchor.
 */
package comingsoon2

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.telnelor.fr.main.comingsoon.data.NewReleaseProduct
import app.comingsoon.NewReleaseRepository

class NewReleasePagingSource(
    private val newReleaseRepository: NewReleaseRepository = DefaultNewReleaseRepository(),
) : PagingSource<Int, NewReleaseProduct>() {
    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, NewReleaseProduct> {
        return try {
            val page = params.key ?: 1
            val response = newReleaseRepository.fetchNewReleases(page)
            // For example, page 3 with a totalPage of 3 gives prevKey 2 and nextKey null, which
            // stops appending, while page 1 gets no prevKey.
            LoadResult.Page(
                data = response.newReleaseProducts,
                prevKey = if (page <= 1) null else page - 1,
                nextKey = if (page < response.totalPage) page + 1 else null
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, NewReleaseProduct>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPosition) ?: return null
        // Recovers the anchor page's own key from a neighbour key: a prevKey of 2 gives 3, and if
        // prevKey is absent, a nextKey of 4 gives 3.
        return anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
    }

    private companion object
}
