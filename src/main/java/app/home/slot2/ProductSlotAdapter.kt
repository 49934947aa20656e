/*
 * Shows the products of one theme slot as a RecyclerView list, one row per entry in
 * slotItem.theme.products. Each ProductViewHolder is bound to the shared ThemeSlotData, the
 * product at its position and a fresh ProductClickListener. On click, the listener looks the
 * product up again by its stored position, opens the product's scheme through IntentNavigator,
 * logs an analytics event and records a slot-to-product transition. The holder's binders always
 * set visibility in both branches, because recycled rows keep the state of earlier products.
 */
package app.home.slot2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.SlotItemBinding
import app.common.utils.DimenUtils
import app.common.utils.loadImage
import app.product.episode.ProductInfo.BmType
import app.product.episode.ProductInfo.BrandType
import app.product.episode.ProductInfo.UpdateType
import app.res.AppResourceIds
import app.ui.AbstractClickListener
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.IntentNavigator
import app.model2.HomeSection
import app.model2.SectionTypes.BannerType
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeSlotData
import com.telnelor.fr.vogson.BaseProduct
import com.telnelor.fr.vogson.main.inner.slot.MainTheme
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

/**
 * homeType is used only for its fgaCode in analytics. slotItem supplies both the list contents and
 * the theme colours.
 */
class ProductSlotAdapter(private val homeType: HomeTab, private val slotItem: ThemeSlotData) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProductViewHolder(
            SlotItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    /**
     * A new listener is created on every bind and captures the adapter position at that moment. A
     * click therefore reads whatever products[position] holds when it happens.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = slotItem.theme.products[position]
        (holder as ProductViewHolder).bind(slotItem, item, ProductClickListener(homeType, slotItem, position))
    }

    /**
     * The count, the bind lookup and the click lookup all index the same products list.
     */
    override fun getItemCount(): Int {
        return slotItem.theme.products.size
    }

    /**
     * Stores the position rather than the product, so onViewClick resolves the item from slotItem
     * at click time.
     */
    private class ProductClickListener(
        private val homeType: HomeTab,
        private val slotItem: ThemeSlotData,
        private val position: Int
    ) : AbstractClickListener() {

        public override fun onViewClick(view: View) {
            val item = slotItem.theme.products[position]
            // The last argument is a label built from the target user id and theme title. For
            // example, targetUserId 7 and title "Pick" give "service_home_theme - (7) - Pick".
            IntentNavigator.openLinkWithIndex(
                view.context,
                item.scheme,
                slotItem.theme.torosRecommendId,
                item.torosItemPosition,
                "service_home_theme - (" + slotItem.targetUserId + ") - " + slotItem.theme.title
            )
            // PARAMS joins fgaCode, the user id, the theme title, the product title and the
            // 1-based position. Position 0 therefore ends in " - 1".
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_PRODUCT_IN_MAIN_SLOT, mapOf(
                    Analytics.ParamKey.ID to slotItem.theme.id,
                    Analytics.ParamKey.PRODUCT_ID to item.productId,
                    Analytics.ParamKey.PRODUCT_TITLE to item.title,
                    Analytics.ParamKey.PARAMS to homeType.fgaCode + "(" + slotItem.targetUserId + ") - " + slotItem.theme.title + " - " + item.title + " - " + (position + 1))
            )
            // Both ids are sent as strings. The start point is the slot banner type with the theme
            // id, and the end point is the product home section with the product id.
            AnalyticsTracker.trackTransition(
                StartPoint(
                    BannerType.SLOT.value,
                    slotItem.theme.id.toString()
                ),
                EndPoint(
                    HomeSection.PRODUCT_HOME.value,
                    item.productId.toString()
                ),
                ActionType.CLICK
            )
        }
    }

    class ProductViewHolder(private val binding: SlotItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Sets the layout's slotInfo data-binding variable, attaches the click listener to the
         * whole row, then runs each field binder for this product.
         */
        fun bind(
            item: ThemeSlotData,
            product: BaseProduct,
            itemClickListener: AbstractClickListener
        ) {
            binding.slotInfo = item
            binding.root.setOnClickListener(itemClickListener)
            bindThumbnail(product)
            bindSmartoonBadge(product)
            bindWaitFreeBadge(product)
            bindTitle(item.theme, product)
            bindLabel(product)
            bindSubtitle(item.theme, product)
        }

        private fun bindThumbnail(product: BaseProduct) {
            val imageView = binding.thumbnail
            // The trailing true is passed unchanged to loadImage. The placeholder drawable is
            // supplied while the thumbnail URL loads.
            loadImage(
                imageView, product.thumbnailUrl,
                AppResourceIds.DrawableIds.placeholderThumbnail,
                true
            )
        }

        /**
         * The badge image is set only for SMARTOON. Every other brand type hides the view, so a
         * recycled row does not keep an old badge.
         */
        private fun bindSmartoonBadge(product: BaseProduct) {
            val imageView = binding.leftImage
            val visibility = when (product.bandType) {
                BrandType.SMARTOON -> {
                    imageView.setImageResource(AppResourceIds.DrawableIds.smartoonBadge)
                    View.VISIBLE
                }
                else -> View.GONE
            }
            imageView.visibility = visibility
        }

        /**
         * Applies the same rule to the right-hand badge, which is shown only for WAIT_FREE.
         */
        private fun bindWaitFreeBadge(product: BaseProduct) {
            val imageView = binding.rightImage
            val visibility = when (product.bmType) {
                BmType.WAIT_FREE -> {
                    imageView.setImageResource(AppResourceIds.DrawableIds.waitFreeBadge)
                    View.VISIBLE
                }
                else -> View.GONE
            }
            imageView.visibility = visibility
        }

        private fun bindTitle(theme: MainTheme, product: BaseProduct) {
            binding.countView.text = product.title
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // theme.colorOfTitle must be a valid colour string.
            binding.countView.setTextColor(Color.parseColor(theme.colorOfTitle))
            var padding = 0
            @DrawableRes var appendDrawableResId: Int? = null
            // NEW and UP each put an icon at the start of the title with 3dp of padding. Any other
            // type leaves padding 0 and no drawable.
            when (product.iconType) {
                UpdateType.NEW -> {
                    appendDrawableResId = AppResourceIds.DrawableIds.newIcon
                    padding = DimenUtils.dpToPx(3)
                }
                UpdateType.UP -> {
                    appendDrawableResId = AppResourceIds.DrawableIds.upIcon
                    padding = DimenUtils.dpToPx(3)
                }
                else -> {
                }
            }
            binding.countView.compoundDrawablePadding = padding
            // Passing null for the start drawable clears an icon left over from a previously bound
            // product.
            binding.countView.setCompoundDrawablesWithIntrinsicBounds(
                appendDrawableResId?.let { ContextCompat.getDrawable(binding.root.context, it) },
                null, null, null
            )
        }

        private fun bindLabel(product: BaseProduct) {
            // The campaign text is parsed as HTML in legacy mode. A blank string hides the view
            // instead.
            if (!product.campaignHtmlText.isBlank()) {
                binding.titleView.text = HtmlCompat.fromHtml(
                    product.campaignHtmlText,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                binding.titleView.visibility = View.VISIBLE
            } else {
                binding.titleView.visibility = View.GONE
            }
        }

        private fun bindSubtitle(theme: MainTheme, product: BaseProduct) {
            // Hiding the subtitle first resets recycled rows. It is shown only when there is no
            // campaign text and the genre tag is non-blank, so the subtitle and the campaign label
            // never appear together.
            binding.subtitleView.visibility = View.GONE
            if (product.campaignHtmlText.isBlank() && !product.genreTagName.isBlank()
            ) {
                binding.subtitleView.text = product.genreTagName
                binding.subtitleView.setVisibility(View.VISIBLE)
                // The description colour is applied only when the subtitle is visible, and
                // parseColor throws on an unparsable string.
                binding.subtitleView.setTextColor(Color.parseColor(theme.colorOfDescription))
            }
        }
    }
}
