package app.quicklink

import androidx.paging.PagingSource
import app.quicklink2.QuickLinkFreeProductsPagingSource
import app.quicklink2.SortOrder
import app.quicklink3.QuickLinkLatestProductsPagingSource
import com.telnelor.fr.quicklink.data.QuickLinkProduct
import com.telnelor.fr.vo.Genre

/**
 * Each call builds a new paging source (Paging needs a fresh one on every refresh): the latest
 * products of a genre, or the free products of a genre in the given order.
 */
class QuickLinkPagingRepositoryImpl : QuickLinkPagingRepository {

    override fun createPagingSource(genre: Genre): PagingSource<Int, QuickLinkProduct> =
        QuickLinkLatestProductsPagingSource(genre = genre)

    override fun createOrderedPagingSource(genre: Genre, order: SortOrder): PagingSource<Int, QuickLinkProduct> =
        QuickLinkFreeProductsPagingSource(genre = genre, order = order)
}
