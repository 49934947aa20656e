/*
 * Shows the products of one swipe slot in a RecyclerView, using one of two row layouts chosen by
 * the slot's type. A LARGE_THUMBNAIL_SWIPE slot uses MediumThumbnailViewHolder and any other type
 * uses SmallThumbnailViewHolder, with the ThumbnailSize ordinal serving as the view type.
 * onBindViewHolder casts the holder by its itemViewType and gives it a SwipeClickListener for the
 * row's position. A click opens the product's scheme and logs an analytics event; no transition is
 * tracked here.
 */
package app.home.slot2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.banner.SlideMode
import app.binding.ProductItemBinding2
import app.binding.SlotFragmentBinding
import app.common.utils.loadImage
import app.product.episode.ProductInfo.BmType
import app.res.AppResourceIds
import app.ui.AbstractClickListener
import analytics.Analytics
import analytics.IntentNavigator
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeSwipeSlotData
import com.telnelor.fr.vogson.BaseProduct

class SwipeSlotAdapter(private val homeType: HomeTab, private val slotItem: ThemeSwipeSlotData) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The result depends only on the slot's type, compared by reference, so every row in one
     * adapter shares the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (slotItem.theme.slotType === SlideMode.LARGE_THUMBNAIL_SWIPE) {
            ThumbnailSize.MEDIUM_THUMBNAIL.ordinal
        } else {
            ThumbnailSize.SMALL_THUMBNAIL.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the MEDIUM ordinal falls through to the small layout.
        return if (viewType == ThumbnailSize.MEDIUM_THUMBNAIL.ordinal) {
            MediumThumbnailViewHolder(
                ProductItemBinding2.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        } else {
            SmallThumbnailViewHolder(
                SlotFragmentBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = slotItem.theme.products[position]
        val viewType = holder.itemViewType
        // The medium holder receives only the product, while the small holder also receives the
        // slot data for its layout variables.
        if (viewType == ThumbnailSize.MEDIUM_THUMBNAIL.ordinal) {
            (holder as MediumThumbnailViewHolder).bind(item, SwipeClickListener(homeType, slotItem, position))
        } else if (viewType == ThumbnailSize.SMALL_THUMBNAIL.ordinal) {
            (holder as SmallThumbnailViewHolder).bind(slotItem, item, SwipeClickListener(homeType, slotItem, position))
        }
    }

    override fun getItemCount(): Int {
        return slotItem.theme.products.size
    }

    private class SwipeClickListener(
        private val homeType: HomeTab,
        private val slotItem: ThemeSwipeSlotData,
        private val position: Int
    ) : AbstractClickListener() {

        public override fun onViewClick(view: View) {
            val item = slotItem.theme.products[position]
            // Unlike the theme slot label, this label ends with the 1-based position. Position 2
            // with targetUserId 7 and title "Pick" gives "service_home_swipe - (7) - Pick - 3".
            IntentNavigator.openLinkWithIndex(
                view.context,
                item.scheme,
                slotItem.theme.torosRecommendId,
                item.torosItemPosition,
                "service_home_swipe - (" + slotItem.targetUserId + ") - " + slotItem.theme.title + " - " + (position + 1)
            )
            // PARAMS uses the same format as the theme slot event: fgaCode, user id, theme title,
            // product title and 1-based position.
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_PRODUCT_IN_MAIN_SLOT, mapOf(
                    Analytics.ParamKey.ID to slotItem.theme.id,
                    Analytics.ParamKey.PRODUCT_ID to item.productId,
                    Analytics.ParamKey.PRODUCT_TITLE to item.title,
                    Analytics.ParamKey.PARAMS to homeType.fgaCode + "(" + slotItem.targetUserId + ") - " + slotItem.theme.title + " - " + item.title + " - " + (position + 1))
            )
        }
    }

    class SmallThumbnailViewHolder(private val binding: SlotFragmentBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        /**
         * Sets the slotData and product data-binding variables, then loads the thumbnail. The
         * wait-free badge is shown only for WAIT_FREE and hidden otherwise, which resets recycled
         * rows.
         */
        fun bind(
            item: ThemeSwipeSlotData,
            product: BaseProduct,
            itemClickListener: AbstractClickListener
        ) {
            binding.slotData = item
            binding.product = product
            binding.root.setOnClickListener(itemClickListener)
            loadImage(
                binding.thumbnail, product.thumbnailUrl,
                AppResourceIds.DrawableIds.placeholderThumbnail,
                true
            )
            val imageView = binding.imageView
            val visibility = when (product.bmType) {
                BmType.WAIT_FREE -> {
                    imageView.setImageResource(AppResourceIds.DrawableIds.waitFreeBadge)
                    View.VISIBLE
                }
                else -> View.GONE
            }
            imageView.visibility = visibility
        }
    }

    class MediumThumbnailViewHolder(private val binding: ProductItemBinding2) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        /**
         * Binds only the product variable. The badge follows the same WAIT_FREE visibility rule as
         * the small layout.
         */
        fun bind(product: BaseProduct, itemClickListener: AbstractClickListener) {
            binding.product = product
            binding.root.setOnClickListener(itemClickListener)
            loadImage(
                binding.thumbnail, product.thumbnailUrl,
                AppResourceIds.DrawableIds.placeholderThumbnail,
                true
            )
            val imageView = binding.badgeImage
            val visibility = when (product.bmType) {
                BmType.WAIT_FREE -> {
                    imageView.setImageResource(AppResourceIds.DrawableIds.waitFreeBadge)
                    View.VISIBLE
                }
                else -> View.GONE
            }
            imageView.visibility = visibility
        }
    }

    /**
     * View types are these ordinals (MEDIUM_THUMBNAIL 0, SMALL_THUMBNAIL 1). Reordering the
     * constants changes the integers, but they are produced and compared only inside this adapter.
     */
    enum class ThumbnailSize {
        MEDIUM_THUMBNAIL,
        SMALL_THUMBNAIL
    }
}
