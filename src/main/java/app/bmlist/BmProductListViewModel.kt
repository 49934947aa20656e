/*
 * Builds the bookmark-list screen state once from the navigation arguments in the SavedStateHandle
 * and exposes it as a read-only StateFlow. The title resource is picked from the segment type, and
 * afterwards callers may only swap the bookmark type.
 */
package app.bmlist

import analytics.AppIntents
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.res.R
import app.product.episode.ProductInfo.BmType
import com.telnelor.fr.base.SegmentType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class BmProductListViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Read once at construction and never updated, so the title chosen below stays fixed for the
     * ViewModel's life.
     */
    private val tabSegmentType: SegmentType =
        SegmentType.fromValue(savedStateHandle[AppIntents.INTENT_PARAM_SEGMENT_TYPE] ?: "")
    private val bmType = BmType.fromValue(savedStateHandle[AppIntents.INTENT_PARAM_BM_TYPE] ?: "")
    private val _uiState = MutableStateFlow(
        BmProductListUiState(
            tabSegmentType,
            bmType,
            bmMenuTitleRes = when (tabSegmentType) {
                SegmentType.COMIC -> R.string.manage_comic_bookmark_title
                SegmentType.SMARTOON -> R.string.purchase_btn_smartoon
                else -> R.string.manage_bookmark_title
            }
        )
    )
    val uiState = _uiState.asStateFlow()

    /**
     * Only bmType changes; update applies the copy atomically, so the segment type and title keep
     * their initial values.
     */
    fun setBmType(bmType: BmType) {
        _uiState.update {
            it.copy(bmType = bmType)
        }
    }
}
