/*
 * Shows recommended theme products as thumbnails with two badges and reports twice the list size
 * as its item count, so each product appears twice. onBindViewHolder wraps positions back onto the
 * real list, and ThemeProductDiff drives list updates. Each holder keeps its last bound product
 * and passes it to the click callback when tapped.
 */
package app.talsaria.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.res.AppResourceIds.DrawableIds
import app.res.AppResourceIds.IdIds
import app.res.AppResourceIds.ResourceIds
import app.status.ProviderType
import app.status.ReleaseType
import coil.load
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetThemeProduct

class ThemeProductAdapter(private val onClick: (RecommendBottomSheetThemeProduct) -> Unit)
    : ListAdapter<RecommendBottomSheetThemeProduct, ThemeProductAdapter.ThemeViewHolder>(ThemeProductDiff) {

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        // Wraps at the list size: with 5 products the count is 10 and position
        // 7 binds product 2.
        val product = getItem(position % currentList.size)
        holder.bind(product)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        return ThemeViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(IdIds.themeProductItem, parent, false),
            onClick
        )
    }

    override fun getItemCount(): Int {
        // This doubles the real size. An empty list still gives zero items, so no bind happens
        // while currentList.size is zero.
        return super.getItemCount() * 2
    }

    class ThemeViewHolder
        (itemView: View, private val onClick: (RecommendBottomSheetThemeProduct) -> Unit)
        : RecyclerView.ViewHolder(itemView) {

        // This stays null until bind, so taps made before the first bind are ignored.
        private var product: RecommendBottomSheetThemeProduct? = null

        private val thumbnail: ImageView = itemView.findViewById(ResourceIds.thumbnail)
        private val bandTypeBadge: ImageView = itemView.findViewById(ResourceIds.bandTypeBadge)
        private val bmTypeBadge: ImageView = itemView.findViewById(ResourceIds.bmTypeBadge)

        init {
            itemView.setOnClickListener { product?.let(onClick) }
        }

        fun bind(recommendProduct: RecommendBottomSheetThemeProduct) {
            product = recommendProduct

            recommendProduct.thumbnailUrl.let {
                // The placeholder is used both during loading and when the load fails.
                thumbnail.load(it) {
                    placeholder(DrawableIds.placeholderImage)
                    error(DrawableIds.placeholderImage)
                }
            }

            // Each badge's visibility is set in both branches so that recycled holders drop badges
            // left over from earlier products.
            if (recommendProduct.bandType == ProviderType.SMARTOON) {
                bandTypeBadge.visibility = View.VISIBLE
            } else {
                bandTypeBadge.visibility = View.GONE
            }

            if (recommendProduct.bmType2 == ReleaseType.WAIT_FREE) {
                bmTypeBadge.visibility = View.VISIBLE
            } else {
                bmTypeBadge.visibility = View.GONE
            }
        }
    }
}
