/*
 * Shows paged new-release products as list rows, each with a CDN thumbnail, optional campaign
 * text, a sale start time and badges. The paging adapter diffs items by id and by equals, and
 * creates one view holder per row from an inflated binding. The holder fills the binding and sends
 * row clicks to the callback given to the adapter, passing the product's scheme and the bound
 * position.
 */
package comingsoon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.NewReleaseItemBinding
import app.common.utils.DateUtils
import app.common.utils.showIf
import network.ApiClient
import app.product.episode.ProductInfo
import app.res.DrawableIds
import app.ui.theme.DrawableRes
import coil.Coil
import coil.request.ImageRequest
import com.telnelor.fr.main.comingsoon.data.NewReleaseProduct

/**
 * Adapter for displaying new release products
 *
 * Displays new releases with:
 * - Thumbnail image
 * - Campaign info
 * - Sale start date
 * - Smartoon, wait-free and completed badges
 */
class NewReleaseAdapter(
    private val onProductClicked: (String, Int) -> Unit
) : PagingDataAdapter<NewReleaseProduct, NewReleaseAdapter.NewReleaseViewHolder>(NewReleaseDiffCallback) {

    override fun onBindViewHolder(
        holder: NewReleaseViewHolder,
        position: Int
    ) {
        // getItem returns null for placeholders that paging has not loaded yet. Such rows are left
        // unbound, so a recycled holder keeps what it last showed.
        val product = getItem(position)
        product?.let { holder.bind(it, position) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NewReleaseViewHolder {
        val binding = NewReleaseItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NewReleaseViewHolder(binding, onProductClicked)
    }

    /**
     * DiffUtil callback for comparing NewReleaseProduct items
     */
    private object NewReleaseDiffCallback : DiffUtil.ItemCallback<NewReleaseProduct>() {
        /**
         * Matching ids mean the same row, so an update rebinds it in place instead of removing and
         * inserting it.
         */
        override fun areItemsTheSame(
            oldItem: NewReleaseProduct,
            newItem: NewReleaseProduct
        ): Boolean = oldItem.id == newItem.id

        /**
         * Compared with equals, so any change reported by the product's equality rebinds the row.
         */
        override fun areContentsTheSame(
            oldItem: NewReleaseProduct,
            newItem: NewReleaseProduct
        ): Boolean = oldItem == newItem
    }

    /**
     * ViewHolder for new release products
     *
     * @property binding ViewBinding for the new release item
     * @param onProductClicked Click listener that receives product scheme and position
     */
    class NewReleaseViewHolder(
        private val binding: NewReleaseItemBinding,
        private val onProductClicked: (String, Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Bind product data to the view
         * @param product NewReleaseProduct to bind
         */
        fun bind(
            product: NewReleaseProduct,
            position: Int
        ) = with(binding) {
            // Sets the binding's product variable for layout expressions. executePendingBindings
            // at the end applies them at once instead of on the next frame, so recycled rows do
            // not briefly show stale values.
            this.product = product

            bindCampaignInfo(campaignInfo, product.campaignHtmlText, product.isExclusiveProduct)

            // Load thumbnail
            productThumbnail.let { imageView ->
                val fullUrl = ApiClient.getInstance().buildCdnUrl(product.verticalThumbnailPath, "thumbnail_x2")

                // Placeholder and error use the same drawable, so a failed load looks the same as
                // one still loading.
                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(fullUrl)
                        .target(imageView)
                        .placeholder(DrawableIds.newReleasePlaceholder)
                        .error(DrawableIds.newReleasePlaceholder)
                        .build()
                )
            }

            // Show start date with clock icon
            product.saleStartedAt?.let { date ->
                val formattedTime = DateUtils.formatTime(date)
                // The trailing tilde marks the formatted time as the start of the sale. The text
                // and the arrow are set in both branches, so a recycled row never keeps a previous
                // product's date.
                priceText.text = "$formattedTime~"
                priceText.visibility = View.VISIBLE
                arrowImage.visibility = View.VISIBLE
            } ?: run {
                priceText.visibility = View.GONE
                arrowImage.visibility = View.GONE
            }

            // Show badges
            smartoonBadge.showIf { product.bandType == ProductInfo.BrandType.SMARTOON }
            waitfreeIcon.showIf { product.bmType == ProductInfo.BmType.WAIT_FREE }
            // The check is case-insensitive, so "y" and "Y" both show the icon and any other value
            // hides it.
            completeIcon.showIf { product.isFinished.uppercase() == "Y" }

            // Make entire item clickable if product has scheme
            if (product.scheme.isNotEmpty()) {
                root.setOnClickListener { onProductClick(product, position, it) }
            } else {
                // The listener is cleared for an empty scheme because a recycled view would
                // otherwise keep the previous product's click handler.
                root.setOnClickListener(null)
            }

            executePendingBindings()
        }

        private fun onProductClick(
            product: NewReleaseProduct,
            position: Int,
            view: View
        ) {
            onProductClicked(product.scheme, position)
        }

        // Hidden when there is no campaign text; the icon depends on exclusivity
        private fun bindCampaignInfo(
            view: TextView,
            campaignHtmlText: String,
            isExclusive: Boolean
        ) {
            if (campaignHtmlText.isEmpty()) {
                view.visibility = View.GONE
                return
            }
            view.visibility = View.VISIBLE
            // Flag 0 is the legacy mode, which separates block elements with blank lines.
            view.text = HtmlCompat.fromHtml(campaignHtmlText, 0)
            // Only the start (left) drawable is set; the zeros clear top, right and bottom.
            view.setCompoundDrawablesWithIntrinsicBounds(
                if (isExclusive) DrawableRes.campaignExclusiveIcon else DrawableRes.campaignIcon,
                0,
                0,
                0
            )
        }
    }
}
