/*
 * Displays recommended theme products in a list and uses ProductDiff to work out updates. Each
 * view holder looks up its views once, keeps the product it last bound, and hands that product to
 * the click callback when the row is tapped. Binding loads the thumbnail with Coil, shows or hides
 * two badges by provider and release type, and sets the title and description text.
 */
package app.talsaria.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.res.AppResourceIds.DrawableIds
import app.res.AppResourceIds.IdIds
import app.res.AppResourceIds.ResourceIds
import app.status.ProviderType
import app.status.ReleaseType
import coil.load
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetThemeProduct

class ProductAdapter(private val onClick: (RecommendBottomSheetThemeProduct) -> Unit)
    : ListAdapter<RecommendBottomSheetThemeProduct, ProductAdapter.ProductViewHolder>(ProductDiff) {

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = getItem(position)
        holder.bind(product)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // The view is inflated with attachToRoot set to false, because RecyclerView attaches item
        // views itself.
        return ProductViewHolder(
                LayoutInflater.from(
                        parent.context
                ).inflate(
                        IdIds.productItem,
                        parent,
                        false),
                onClick
        )
    }

    class ProductViewHolder(
            itemView: View,
            private val onClick: (RecommendBottomSheetThemeProduct) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * This stays null until the first bind, so a tap before that does nothing.
         */
        private var product: RecommendBottomSheetThemeProduct? = null

        private val thumbnail: ImageView = itemView.findViewById(ResourceIds.thumbnail)
        private val bandTypeBadge: ImageView = itemView.findViewById(ResourceIds.bandTypeBadge)
        private val bmTypeBadge: ImageView = itemView.findViewById(ResourceIds.bmTypeBadge)
        private val title: AppCompatTextView = itemView.findViewById(ResourceIds.productTitle)
        private val description: AppCompatTextView = itemView.findViewById(ResourceIds.productDescription)

        init {
            // The listener is registered once per holder and reads the field at tap time, so a
            // recycled holder reports the product it was bound to most recently.
            itemView.setOnClickListener { product?.let(onClick) }
        }

        fun bind(recommendProduct: RecommendBottomSheetThemeProduct) {
            product = recommendProduct

            recommendProduct.thumbnailUrl.let {
                // The same placeholder image is shown while loading and when the load fails.
                thumbnail.load(it) {
                    placeholder(DrawableIds.placeholderImage)
                    error(DrawableIds.placeholderImage)
                }
            }

            // Visibility is set in both branches so that a recycled row never keeps a badge from
            // the product it showed before.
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

            title.text = recommendProduct.title
            description.text = recommendProduct.description
        }
    }
}
