package comingsoon

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.telnelor.fr.main.comingsoon.data.NewReleaseProduct
import kotlinx.coroutines.flow.Flow
import comingsoon2.NewReleasePagingSource

/**
 * ViewModel for the new release list
 * Manages new release products data loading and paging
 */
class NewReleaseViewModel : ViewModel() {
    /**
     * Paged flow of new release products
     * Uses NewReleasePagingSource to fetch data
     */
    val pagedProducts: Flow<PagingData<NewReleaseProduct>> = Pager(
        config = PagingConfig(
            pageSize = 1
        ),
        pagingSourceFactory = { NewReleasePagingSource() }
    ).flow.cachedIn(viewModelScope)
}
