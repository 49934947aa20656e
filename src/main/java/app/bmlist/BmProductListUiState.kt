package app.bmlist

import com.telnelor.fr.base.BmType
import com.telnelor.fr.base.SegmentType

/**
 * bmMenuTitleRes is a string resource id chosen from tabSegmentType.
 */
data class BmProductListUiState(
    val tabSegmentType: SegmentType,
    val bmType: BmType,
    val bmMenuTitleRes: Int,
)
