package app.quicklink

import app.quicklink2.SortOrder
import com.telnelor.fr.quicklink.data.QuickLinkProduct
import com.telnelor.fr.vo.Genre
import s3.u0_2

/**
 * Creates Int-keyed paging sources of quick-link products for one genre, optionally in a given
 * order.
 */
interface QuickLinkPagingRepository {
    fun createPagingSource(genre: Genre): u0_2<Int, QuickLinkProduct>
    fun createOrderedPagingSource(genre: Genre, order: SortOrder): u0_2<Int, QuickLinkProduct>
}
