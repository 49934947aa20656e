/*
 * Diff callback for product lists: rows with the same productId count as one item, and a row is
 * rebound only when its old and new objects are not equal.
 */
package app.talsaria.ui

import androidx.recyclerview.widget.DiffUtil
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetThemeProduct

object ProductDiff : DiffUtil.ItemCallback<RecommendBottomSheetThemeProduct>() {

    override fun areItemsTheSame(
        oldItem: RecommendBottomSheetThemeProduct,
        newItem: RecommendBottomSheetThemeProduct
    ): Boolean = oldItem.productId == newItem.productId

    override fun areContentsTheSame(
        oldItem: RecommendBottomSheetThemeProduct,
        newItem: RecommendBottomSheetThemeProduct
    ): Boolean = oldItem == newItem
}
