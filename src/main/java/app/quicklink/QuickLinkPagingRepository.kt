/*
 * Declares how Int-keyed Paging sources of QuickLinkProduct are created for a genre, with or
 * without an explicit sort order.
 */
package app.quicklink

import app.quicklink2.SortOrder
import com.telnelor.fr.quicklink.data.QuickLinkProduct
import com.telnelor.fr.vo.Genre
import androidx.paging.PagingSource

interface QuickLinkPagingRepository {
    fun createPagingSource(genre: Genre): PagingSource<Int, QuickLinkProduct>
    fun createOrderedPagingSource(genre: Genre, order: SortOrder): PagingSource<Int, QuickLinkProduct>
}
