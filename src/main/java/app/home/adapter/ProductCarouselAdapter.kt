/*
 * Shows a list of products as fixed-width cards in a horizontal RecyclerView. The constructor
 * derives card width and margins once from the screen width. Each bind resizes the recycled item
 * view and then hands the product to ProductViewHolder.bind, which fills the title with a status
 * icon, one line of secondary text, the thumbnail, two badge icons and a click handler that
 * navigates and logs an analytics event. setProducts swaps the whole list and redraws everything.
 * The icon lookup tables live in the companion object and are shared by every adapter instance,
 * and binding failures are recorded through AppLog instead of being thrown.
 */
package app.home.adapter

import analytics.Analytics
import analytics.IntentNavigator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.IncludeHostBinding
import app.common.utils.DimenUtils
import bl.AppLog
import app.common.utils.TextUtil
import app.common.utils.loadImage
import app.product.episode.ProductInfo
import app.res.AppResourceIds
import app.ui.AbstractClickListener
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.vogson.BaseProduct

/**
 * 가로 캐러셀에 상품 목록을 표시하는 어댑터입니다.
 */
class ProductCarouselAdapter(
    context: Context,
    screenWidth: Int,
    private val homeType: HomeTab,
    products: List<BaseProduct> = emptyList()
) : RecyclerView.Adapter<ProductCarouselAdapter.ProductViewHolder>() {

    /**
     * Replaced only by setProducts; the constructor argument defaults to an empty list, which
     * gives zero items.
     */
    private var products: List<BaseProduct> = products
    /**
     * The dimension is truncated to whole pixels and is used only as the outer margin before the
     * first card and after the last card.
     */
    private val itemSpacing: Int = context.resources.getDimension(AppResourceIds.DimenIds.carouselEdgeMargin).toInt()
    /**
     * Ten 360ths of the screen width, used as the start margin of every card except the first; for
     * a 1080 px screen this is 30 px.
     */
    private val paddingHorizontal: Int = (screenWidth.toFloat() * 10 / 360).toInt()
    /**
     * The subtraction is integer but the division by 3.3 is floating point; for a 1080 px screen
     * with a 48 px itemSpacing this gives 984 / 3.3 ≈ 298.18, which is truncated to 298 px when
     * applied.
     */
    private val itemWidth: Double = ((screenWidth - (itemSpacing * 2)) / 3.3).toDouble()//約0.3個見切れを意図する

    /**
     * ViewHolder 인스턴스를 생성합니다.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = IncludeHostBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ProductViewHolder(binding, homeType)
    }

    /**
     * 데이터를 ViewHolder에 바인딩합니다.
     * 아이템 간 여백을 동적으로 계산합니다.
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // Any exception while binding is recorded and swallowed, so a failing item can keep
        // whatever a recycled view showed before.
        try {
            val product = products[position]

            holder.apply {
                // The cast relies on onCreateViewHolder inflating with the RecyclerView as parent,
                // which gives the view RecyclerView.LayoutParams.
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                val start = if (position == 0) itemSpacing else paddingHorizontal
                // Margins must be set on every bind because holders move between positions. With
                // five products, position 0 gets start itemSpacing, positions 1 to 3 get start
                // paddingHorizontal, and position 4 also gets end itemSpacing; a single product
                // gets only the start itemSpacing.
                val end = if (position != 0 && position == products.size - 1) itemSpacing else 0//スクロールが終了したあとは、右マージンが個別に付与されているため総マージンは広くなる
                layoutParams.setMargins(start, 0, end, 0)
                layoutParams.width = itemWidth.toInt()
                itemView.layoutParams = layoutParams
                bind(product)
            }
        } catch (error: Exception) {
            AppLog.recordThrowable(error)
        }
    }

    /**
     * 리스트를 업데이트합니다.
     */
    fun setProducts(newProducts: List<BaseProduct>) {
        // A full notifyDataSetChanged also rebinds the old last item, whose end margin depends on
        // products.size.
        products = newProducts
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = products.size

    /**
     * 단일 상품 아이템의 UI를 관리하는 ViewHolder 입니다.
     */
    class ProductViewHolder(
        private val binding: IncludeHostBinding,
        private val homeType: HomeTab
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * 상품 데이터를 각 뷰에 바인딩합니다.
         */
        fun bind(product: BaseProduct) {
            // Each helper hides, overwrites or replaces every view it touches, so a recycled
            // holder keeps nothing from its previous product.
            bindTitleAndStatus(product)
            bindTextBlock(product)
            bindThumbnail(product)
            bindWaitFreeIcon(product)
            bindSmartoonIcon(product)
            bindClickListener(product)
        }

        /**
         * 썸네일 이미지를 로드합니다.
         */
        private fun bindThumbnail(product: BaseProduct) {
            val thumbnail = binding.includedLayout.imageBlock.thumbnail
            // The fade-in on load is the extension's default animation.
            thumbnail.loadImage(
                url = product.thumbnailUrl,
                placeholder = thumbnail.getPlaceHolderResId()
            )
        }

        /**
         * 텍스트 정보를 처리하며, 우선순위에 따라 하나의 텍스트 뷰만 배타적으로 노출합니다.
         */
        private fun bindTextBlock(product: BaseProduct) {
            val includedLayout = binding.includedLayout
            // Both views are hidden first so that at most one becomes visible; if none of the
            // three cases matches, both stay hidden.
            includedLayout.titleText.visibility = View.GONE
            includedLayout.subtitleText.visibility = View.GONE

            // The first matching case wins. A product with both a new-product description and
            // campaign text shows only the description, in subtitleText, while campaign text alone
            // goes to titleText, parsed as HTML.
            when {
                //신작 설명 텍스트를 우선으로 처리
                !TextUtil.isBlankOrNullString(product.newProductDescription) -> {
                    includedLayout.subtitleText.text = product.newProductDescription
                    includedLayout.subtitleText.visibility = View.VISIBLE
                }
                //프로모션/캠페인 텍스트 처리
                product.campaignHtmlText.isNotEmpty() -> {
                    includedLayout.titleText.text = HtmlCompat.fromHtml(product.campaignHtmlText, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    includedLayout.titleText.visibility = View.VISIBLE
                }
                //태그 및 카테고리 정보 폴백 처리
                !TextUtil.isBlankOrNullString(product.genreTagName) -> {
                    includedLayout.subtitleText.text = product.genreTagName
                    includedLayout.subtitleText.visibility = View.VISIBLE
                }
            }
        }

        /**
         * 제목 및 업데이트 상태에 따른 아이콘을 설정합니다.
         */
        private fun bindTitleAndStatus(product: BaseProduct) {
            // This helper catches its own failures, so the text, image, icon and click bindings
            // that follow still run.
            try {
                binding.includedLayout.countText.apply {
                    text = product.title
                    // NEW and UP map to their drawables; any other iconType gives null, which
                    // removes the icon and its padding.
                    val icon = getStatusIconMap()[product.iconType]
                    compoundDrawablePadding = if (icon != null) DimenUtils.dpToPx(3) else 0
                    // Passing null clears a start drawable left from an earlier bind of this
                    // recycled view.
                    setCompoundDrawablesWithIntrinsicBounds(
                        icon?.let { ContextCompat.getDrawable(binding.root.context, it) }, null, null, null
                    )
                }
            } catch (error: Exception) {
                AppLog.recordThrowable(error)
            }
        }


        /**
         * 웨이팅 무료 아이콘의 가시성을 제어합니다.
         */
        private fun bindWaitFreeIcon(product: BaseProduct) {
            // Hidden first; only BmType.WAIT_FREE finds an entry and shows the badge.
            binding.includedLayout.imageBlock.rightImage.visibility = View.GONE
            getWaitFreeIconMap()[product.bmType]?.let {
                binding.includedLayout.imageBlock.rightImage.apply {
                    setImageResource(it)
                    visibility = View.VISIBLE
                }
            }
        }

        /**
         * 스마툰 브랜드 아이콘의 가시성을 제어합니다.
         */
        private fun bindSmartoonIcon(product: BaseProduct) {
            // Hidden first; only BrandType.SMARTOON finds an entry and shows the badge.
            binding.includedLayout.imageBlock.leftImage.visibility = View.GONE
            getSmartoonIconMap()[product.bandType]?.let {
                binding.includedLayout.imageBlock.leftImage.apply {
                    setImageResource(it)
                    visibility = View.VISIBLE
                }
            }
        }

        /**
         * 아이템 클릭 리스너 및 데이터 로깅 시나리오를 바인딩합니다.
         */
        private fun bindClickListener(product: BaseProduct) {
            // The listener is replaced on each bind, so a click always refers to the product bound
            // most recently.
            binding.root.setOnClickListener(object : AbstractClickListener() {
                override fun onViewClick(view: View) {
                    try {
                        // The header text comes from the same string resource whatever homeType
                        // is, and it feeds both the navigation label and the analytics parameter.
                        val headerTitleText = view.context.getString(AppResourceIds.StringIds.recentProductsTitle)

                        // Navigation runs before logging, so if it throws, the catch skips the
                        // analytics event for that click.
                        IntentNavigator.openUrlWithParam(
                            view.context,
                            product.scheme,
                            "service_home_theme - $headerTitleText"
                        )

                        Analytics.logEventWithParams(
                            event = Analytics.EventName.CLK_PRODUCT_IN_MAIN_SLOT,
                            param = hashMapOf(
                                Analytics.ParamKey.PRODUCT_ID to product.productId,
                                Analytics.ParamKey.PRODUCT_TITLE to product.title,
                                Analytics.ParamKey.PARAMS to "${homeType.fgaCode} - $headerTitleText"
                            )
                        )
                    } catch (error: Exception) {
                        AppLog.recordThrowable(error)
                    }
                }
            })
        }

    }


    /**
     * The maps are created once per process and read through private getters; an unmapped key
     * returns null, which the bind helpers treat as "no icon".
     */
    companion object {

        private val statusIconMap = hashMapOf(
            ProductInfo.UpdateType.NEW to AppResourceIds.DrawableIds.updateNewIcon,
            ProductInfo.UpdateType.UP to AppResourceIds.DrawableIds.updateUpIcon
        )
        private fun getStatusIconMap() = statusIconMap

        private val waitFreeIconMap = hashMapOf(
            ProductInfo.BmType.WAIT_FREE to AppResourceIds.DrawableIds.waitFreeIcon
        )
        private fun getWaitFreeIconMap() = waitFreeIconMap


        private val smartoonIconMap = hashMapOf(ProductInfo.BrandType.SMARTOON to AppResourceIds.DrawableIds.smartoonIcon)
        private fun getSmartoonIconMap() = smartoonIconMap
    }
}
