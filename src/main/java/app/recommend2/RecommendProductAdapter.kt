/*
 * Shows recommended products in a RecyclerView, inflating one product row per item and binding its
 * thumbnail, title and two optional badge icons. Items arrive through ListAdapter, whose
 * DiffCallback matches rows by productId and rebinds a row when the items are not equal. Each bind
 * installs a click listener that opens the product's scheme, logs an analytics event and records a
 * transition from the recommend search mode to the product home section.
 */
package app.recommend2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProductItemBinding
import app.common.utils.loadImage
import app.model2.HomeSection
import app.model2.SectionTypes
import app.res.DrawableIds
import app.status.ProviderType
import app.product.episode.ProductInfo.BmType
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.IntentNavigator
import com.telnelor.fr.data.entities.product.recommend.RecommendProduct
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

class RecommendProductAdapter :
    ListAdapter<RecommendProduct, RecommendProductAdapter.ViewHolder>(DiffCallback) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recommendProduct = getItem(position)
        holder.bind(recommendProduct)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, which adds
        // and removes holders itself.
        val itemBinding = ProductItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemBinding)
    }

    private object DiffCallback : DiffUtil.ItemCallback<RecommendProduct>() {
        override fun areItemsTheSame(oldItem: RecommendProduct, newItem: RecommendProduct): Boolean {
            return oldItem.productId == newItem.productId
        }

        override fun areContentsTheSame(oldItem: RecommendProduct, newItem: RecommendProduct): Boolean {
            // This relies on RecommendProduct's equals, so a changed field only rebinds the row
            // when equals reports the difference.
            return oldItem == newItem
        }
    }

    class ViewHolder(
        private val binding: ProductItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private fun onProductClick(recommendProduct: RecommendProduct, view: View) {
            IntentNavigator.openUrlWithParam(view.context, recommendProduct.scheme, "popular_search_list")
            Analytics.logEvent(Analytics.EventName.CLK_SEARCHED_PRODUCT_IN_SEARCH)

            // The end point carries the product's id as a string, so each click is tied to the
            // product that was opened.
            AnalyticsTracker.trackTransition(
                StartPoint(SectionTypes.SearchMode.RECOMMEND.value),
                EndPoint(HomeSection.PRODUCT_HOME.value, recommendProduct.productId.toString()),
                ActionType.CLICK
            )
        }

        fun bind(recommendProduct: RecommendProduct) {
            binding.thumbnailImage.productImage.loadImage(recommendProduct.thumbnailImageUrl, noAnimation = false)
            binding.textView.text = recommendProduct.title
            // Both branches set visibility because holders are reused, and without the else a
            // recycled row would keep the previous item's badge.
            when (recommendProduct.bmType) {
                BmType.WAIT_FREE -> {
                    binding.thumbnailImage.waitFreeIcon.setImageResource(DrawableIds.WAIT_FREE_ICON)
                    binding.thumbnailImage.waitFreeIcon.isVisible = true
                }
                else -> binding.thumbnailImage.waitFreeIcon.isVisible = false
            }
            when (recommendProduct.bandType) {
                ProviderType.SMARTOON -> {
                    binding.thumbnailImage.smartoonIcon.setImageResource(DrawableIds.SMARTOON_ICON)
                    binding.thumbnailImage.smartoonIcon.isVisible = true
                }
                else -> binding.thumbnailImage.smartoonIcon.isVisible = false
            }

            // The listener is replaced on every bind so a click always uses the item now shown,
            // not one bound earlier.
            binding.root.setOnClickListener { view ->
                onProductClick(recommendProduct, view)
            }
            // This applies pending data binding changes at once, so the row is complete before it
            // is drawn.
            binding.executePendingBindings()
        }
    }
}
