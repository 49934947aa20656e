/*
 * Holds what the bookmark-list screen shows: segment tab, bookmark type and menu title resource.
 */
package app.bmlist

import app.product.episode.ProductInfo.BmType
import com.telnelor.fr.base.SegmentType

data class BmProductListUiState(
    val tabSegmentType: SegmentType,
    val bmType: BmType,
    val bmMenuTitleRes: Int,
)
