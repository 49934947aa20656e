/*
 * Binds a list of ItemData rows into a RecyclerView: product rows built from a SearchProduct tag,
 * a loading footer, text section titles and dividers. onCreateViewHolder turns the view-type code
 * into a ListItemType, inflates the layout that ItemAdapter maps to it and picks a holder class.
 * onBindViewHolder then dispatches on that holder class. bindProductItem fills the fields every
 * product row shares, then calls one extra binder chosen by listType, which overwrites some of
 * those views. listType, displayMode, searchKeyword and loadingEnabled are set only through the
 * setters and are read at bind time, so a change shows up only on rows bound afterwards.
 */
package app.bmlist

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.common.utils.DimenUtils
import app.common.utils.IconSpan
import bl.AppLog
import app.common.utils.TextUtil
import app.common.utils.loadImage
import app.common.utils.showIf
import app.res.R
import app.status.ProviderType
import app.status.ReleaseType
import app.status.UpdateType
import app.ui.theme.DrawableRes
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.ContentType
import com.telnelor.fr.base.ItemAdapter
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.data.entities.search.SearchProduct
import kotlin.math.abs

/**
 * The context is used only to build the two badge spans. Rows, layouts and item types come from
 * the ItemAdapter base class.
 */
open class ProductSearchListAdapter(
    context: Context,
    itemDataArrayList: ArrayList<ItemData>,
    itemLayoutFileHashMap: HashMap<ListItemType, Int>
) : ItemAdapter(itemDataArrayList, itemLayoutFileHashMap) {

    /**
     * When false, the footer hides its progress bar, and in the weekly wait-free list the footer
     * shrinks to 20dp. When true, the footer gets back its layout height.
     */
    private var loadingEnabled = true
    /**
     * Chooses the thumbnail source and the extra per-type binder. UNKNOWN falls into every else
     * branch, so rows get only the shared fields.
     */
    private var listType: ProductListType = ProductListType.UNKNOWN
    /**
     * Only TILE is told apart from all other modes. It changes placeholders, subtitle and
     * description visibility, and whether sticker icons are drawn.
     */
    private var displayMode: ContentType = ContentType.NORMAL
    /**
     * Only whether this is empty is checked. The highlighted spans come from the product's own
     * highlight data, not from this text.
     */
    private var searchKeyword: String = ""

    init {
        AppLog.debug("ProductSearchListFragmentRecyclerViewAdapter - init")
    }

    /**
     * Both spans are built once per adapter and the same instance is attached to the title of
     * every row that shows that badge.
     */
    private val newBadgeSpan: IconSpan =
        IconSpan(context, R.drawable.b1, DimenUtils.dpToPx(3), DimenUtils.dpToPx(2))
    private val upBadgeSpan: IconSpan =
        IconSpan(context, R.drawable.c1, DimenUtils.dpToPx(3), DimenUtils.dpToPx(2))

    /**
     * Views that may be absent from a layout are nullable, and every binder skips them with safe
     * calls. The title and image views are declared non-null, so both product layouts must contain
     * them or creating the holder fails.
     */
    open class ProductViewHolder(view: View) : ItemAdapter.ViewHolder(view) {

        // 제목 TextView
        val titleView: TextView = view.findViewById(R.id.thumbnail_title)

        // 상품 이미지 ImageView
        val productImageView: ImageView = view.findViewById(R.id.product_image)

        // 상태 이미지 (이용권 상태)
        val statusImageView: ImageView? = view.findViewById(R.id.iv_status)

        // Shows campaign HTML text with a sticker icon, or is hidden or made invisible depending
        // on the product and mode.
        val subtitleView: TextView? = view.findViewById(R.id.tv_subtitle)

        // Holds the genre tag name, shown only in tile mode, or the subText of pre-order rows in
        // tile mode.
        val descriptionView: TextView? = view.findViewById(R.id.tv_description)

        // 밴드 아이콘
        val bandIconView: ImageView? = view.findViewById(R.id.iv_band_icon)

        //연재 완료 정보 icon image
        val infoIconView: ImageView? = view.findViewById(R.id.iv_info_icon)

        // Shows the like count by default. The new-list and pre-order binders reuse it for other
        // text and colours.
        val priceView: TextView? = view.findViewById(R.id.tv_price)

        //작가명 TextView
        val authorView: TextView? = view.findViewById(R.id.tv_author)

        // 순위
        val rankView: TextView? = view.findViewById(R.id.tv_rank)

        // NEW
        val newBadgeView: View? = view.findViewById(R.id.iv_new_badge)

        // 순위 상승
        val upCountView: TextView? = view.findViewById(R.id.tv_up_count)

        // 순위 하락
        val downCountView: TextView? = view.findViewById(R.id.tv_down_count)

        // 순위 동일
        val sameIconView: View? = view.findViewById(R.id.iv_same_icon)
    }

    /**
     * Has no binding step; onBindViewHolder leaves it untouched.
     */
    private class DividerViewHolder(view: View) : ItemAdapter.ViewHolder(view)

    private class TitleViewHolder(view: View) : ItemAdapter.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
    }

    /**
     * defaultHeight is read when the holder is created, before any bind changes the height. This
     * lets bindLoadingItem restore it after a collapse. It falls back to WRAP_CONTENT when the
     * view has no layout params yet.
     */
    protected class LoadingViewHolder(view: View) : ItemAdapter.ViewHolder(view) {
        init {
            AppLog.debug("ProductSearchListFragmentRecyclerViewAdapter - LoadingItemViewHolder - init")
        }

        val progressBar: ProgressBar = view.findViewById(R.id.more_loading_progress_bar)

        // 레이아웃에 정의된 기본 높이
        val defaultHeight: Int = view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Used for keyword-search lists. It replaces the plain title, and the author if that view
     * exists, with keyword-highlighted HTML, then applies the badge again. With an empty keyword
     * only the badge step runs, on the untouched title.
     */
    private fun bindTitleWithBadge(holder: ProductViewHolder, position: Int) {
        val data = getItem(position)
        val product = data.tag as SearchProduct
        // 키워드 하이라이트 적용
        var spannedTitle: CharSequence? = product.title
        if (searchKeyword.isNotEmpty()) {
            try {
                // The trimmed title is converted to highlight markup. If anything throws, the
                // error is logged and the untrimmed plain title is used instead.
                val resultTitle = product.title.trim()
                spannedTitle = HtmlCompat.fromHtml(
                    TextUtil.highlightText(resultTitle.toString(), product.productHighlights, "#fabb00"),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                );
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
                spannedTitle = product.title
            }

            // Author highlighting follows the same pattern and falls back to the plain author name
            // on failure.
            holder.authorView?.let {
                val spannedAuthor: CharSequence = try {
                    val resultAuthor = product.authorName.trim()
                    HtmlCompat.fromHtml(
                        TextUtil.highlightText(resultAuthor.toString(), product.authorHighlights, "#fabb00"),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                } catch (e: Exception) {
                    AppLog.recordThrowable(e)
                    product.authorName
                }
                it.text = spannedAuthor
            }
        }
        // 정보 아이콘
        when (product.iconType) {
            // The badge span is prepended to the already highlighted text, so the highlighting is
            // kept.
            UpdateType.NEW -> {
                setSpannedBadgeText(holder.titleView, spannedTitle, newBadgeSpan)
            }

            UpdateType.UP -> {
                setSpannedBadgeText(holder.titleView, spannedTitle, upBadgeSpan)
            }

            else -> {
                // Any other icon type sets the text without a badge, replacing the badged title
                // set earlier.
                holder.titleView.text = spannedTitle
            }
        }
    }

    /**
     * Used for new lists. priceView always becomes visible and shows the new-product description
     * instead of the like count. Its colour and drawables are set explicitly because the recycled
     * holder may carry another row's state.
     */
    private fun bindSecondaryText(holder: ProductViewHolder, position: Int) {
        val data = getItem(position)
        val product = data.tag as SearchProduct
        holder.priceView?.apply {
            visibility = View.VISIBLE
        }
        holder.priceView?.text = product.newProductDescription

        // 글자 색 변경
        holder.priceView?.apply {
            setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.b_color))
        }
        // 요소 초기화
        holder.priceView?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        // Clears the padding together with the drawables, so no gap is left from a previous
        // binding.
        holder.priceView?.compoundDrawablePadding = 0
    }

    /**
     * Used for pre-order lists. In tile mode, subText goes into the description and the subtitle
     * is hidden, even if campaign text was set. Otherwise subText takes over priceView with the
     * r_color text colour.
     */
    private fun bindDescription(holder: ProductViewHolder, position: Int) {
        val data = getItem(position)
        val product = data.tag as SearchProduct;
        when (displayMode) {
            ContentType.TILE -> {
                holder.descriptionView?.text = product.subText
                holder.descriptionView?.visibility = View.VISIBLE
                holder.subtitleView?.visibility = View.GONE
            }

            else -> {
                holder.priceView?.visibility = View.VISIBLE
                // 요약정보 TextView
                holder.priceView?.text = product.subText

                holder.priceView?.apply {
                    setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.r_color))
                }
                // 요소 초기화
                holder.priceView?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                holder.priceView?.compoundDrawablePadding = 0
            }
        }
    }

    /**
     * Used for ranking lists. Ranks 1 to 3 use color_f14e30 and every other value, including 0,
     * uses color_666666. For example, rank 2 is drawn in the first colour and rank 4 in the
     * second.
     */
    private fun bindRankingAndChange(holder: ProductViewHolder, position: Int) {
        val data = getItem(position)
        val product = data.tag as SearchProduct;
        // 랭킹
        holder.rankView?.apply {
            text = product.rank.toString()
            val rankColorRes = if (product.rank in 1..3) {
                R.color.color_f14e30
            } else {
                R.color.color_666666
            }
            setTextColor(ContextCompat.getColor(context, rankColorRes))
        }
        // 증감폭
        val rankGapText = abs(product.rankGap).toString()
        // 초기화
        holder.newBadgeView?.visibility = View.GONE
        // All four change indicators are hidden first, so a recycled row never shows two of them.
        holder.upCountView?.visibility = View.GONE
        holder.downCountView?.visibility = View.GONE
        holder.sameIconView?.visibility = View.GONE
        // 0 is the threshold that separates a rise from a fall.
        val topList = 0;
        // The new-product flag wins over rankGap. Otherwise the sign picks the view and the
        // absolute value is shown: a rankGap of 2 shows "2" as a rise, -3 shows "3" as a fall, and
        // 0 shows the same-rank icon.
        when {
            product.isNewProduct -> {
                holder.newBadgeView?.visibility = View.VISIBLE
            }

            product.rankGap > topList -> {
                holder.upCountView?.visibility = View.VISIBLE
                holder.upCountView?.text = rankGapText
            }

            product.rankGap == topList -> {
                holder.sameIconView?.visibility = View.VISIBLE
            }

            product.rankGap < topList -> {
                holder.downCountView?.visibility = View.VISIBLE
                holder.downCountView?.text = rankGapText
            }
        }
    }

    /**
     * Fills the fields every product row shares. The per-type binder is called last, so its values
     * win over these.
     */
    private fun bindProductItem(holder: ProductViewHolder, position: Int) {
        val data = getItem(position)
        val product = data.tag as SearchProduct
        // 제목
        holder.titleView.text = product.title
        // 작가명
        holder.authorView?.text = product.authorName
        // The count is shown only when above zero. String.format with "%,d" adds grouping
        // separators, so 12345 becomes "12,345" in the default locale.
        holder.priceView?.visibility = ImageView.GONE
        if (product.likeCount > 0) {
            holder.priceView?.visibility = ImageView.VISIBLE
            holder.priceView?.text = String.format("%,d", product.likeCount)
        }
        // 썸네일
        when (listType) {
            // The weekly wait-free list loads the horizontal cover with a banner placeholder.
            // Other lists first set a placeholder that depends on the mode, then load the vertical
            // cover.
            ProductListType.WAITFREE_WEEKLY_LIST -> {
                holder.productImageView.loadImage(
                    product.thumbHCoverUrl,
                    R.drawable.thumb_banner_placeholder,
                    R.drawable.thumb_banner_placeholder,
                    true
                )
            }

            else -> {
                when (displayMode) {
                    ContentType.TILE -> holder.productImageView.setImageResource(R.drawable.product_cover_placeholder_large)
                    else -> holder.productImageView.setImageResource(R.drawable.thumb_square_placeholder)
                }
                holder.productImageView.loadImage(
                    product.thumbVCoverUrl,
                    noAnimation = false
                )
            }
        }
        // BAND 아이콘
        holder.bandIconView?.visibility = View.GONE
        // The view is hidden first and shown only when the band type maps to a drawable.
        val bandIcon = getBandIconRes(product.bandType)
        bandIcon?.let {
            holder.bandIconView?.apply {
                setImageResource(it)
                visibility = View.VISIBLE
            }
        }

        // 정보 아이콘
        when (product.iconType) {
            // Any other icon type leaves the plain title set above.
            UpdateType.NEW -> {
                setBadgeText(holder.titleView, product.title, newBadgeSpan)
            }

            UpdateType.UP -> {
                setBadgeText(holder.titleView, product.title, upBadgeSpan)
            }

            else -> {}
        }
        // The info icon is shown only for finished products.
        holder.infoIconView?.showIf { product.isFinishedProduct }

        // 상태 아이콘
        holder.statusImageView?.visibility = View.GONE
        // The status icon is hidden unless the release type is WAIT_FREE.
        if (product.bmType == ReleaseType.WAIT_FREE) {
            holder.statusImageView?.apply {
                setImageResource(R.drawable.f1)
                visibility = View.VISIBLE
            }
        }
        // Subtitle, description and the subtitle's drawables are reset before the branches below
        // decide what to show. The genre text is set even while the description is hidden.
        holder.subtitleView?.visibility = View.GONE
        holder.descriptionView?.visibility = View.GONE
        holder.descriptionView?.text = product.genreTagName
        holder.subtitleView?.compoundDrawablePadding = DimenUtils.dpToPx(0)
        // 요소 초기화
        holder.subtitleView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        // Campaign text takes precedence over the genre tag. Sticker icons are drawn only outside
        // tile mode, and the exclusive flag picks which one.
        if (product.campaignHtmlText.isNotEmpty()) {
            holder.subtitleView?.text = HtmlCompat.fromHtml(product.campaignHtmlText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            holder.subtitleView?.visibility = View.VISIBLE
            // descriptionView 안보이게 적용
            holder.descriptionView?.visibility = View.GONE
            holder.subtitleView?.apply {
                compoundDrawablePadding = DimenUtils.dpToPx(3)
                // 스티커 아이콘
                if (displayMode != ContentType.TILE) {
                    setCompoundDrawablesWithIntrinsicBounds(
                        if (product.isExclusiveProduct) {
                            DrawableRes.exclusiveStickerIcon
                        } else {
                            DrawableRes.defaultStickerIcon
                        }, 0, 0, 0
                    )
                }
            }
        } else if (product.genreTagName.isNotEmpty() && displayMode == ContentType.TILE) {
            // In tile mode, a non-empty genre swaps the subtitle for the description.
            holder.subtitleView?.visibility = View.GONE
            holder.descriptionView?.visibility = View.VISIBLE
        } else if (product.genreTagName.isEmpty() && displayMode == ContentType.TILE) {
            // TextView 영역 유지
            holder.subtitleView?.visibility = View.INVISIBLE
        }

        // Without a primary listener the row is marked non-clickable. Otherwise the row gets the
        // item's listener.
        if (data.primaryClickListener == null) {
            holder.view.isClickable = false
        } else {
            holder.view.setOnClickListener(data.primaryClickListener)
        }
        // 리스트 타입별 추가 정보
        when (listType) {
            // Only these four list types add extra binding. Keyword search covers both product and
            // author-name searches.
            ProductListType.RANKING -> {
                bindRankingAndChange(holder, position)
            }

            ProductListType.NEW_LIST -> {
                bindSecondaryText(holder, position)
            }

            ProductListType.KEYWORD_SEARCH_FOR_PRODUCT, ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> {
                bindTitleWithBadge(holder, position)
            }

            ProductListType.PRE_ORDER_LIST -> {
                bindDescription(holder, position)
            }

            else -> {}
        }
    }

    /**
     * The position is not read. The height changes only in the weekly wait-free list. Other list
     * types keep whatever height the view had while loading is disabled.
     */
    private fun bindLoadingItem(holder: LoadingViewHolder, position: Int) {
        val itemView = holder.view
        val layoutParams = itemView.layoutParams
        holder.progressBar.showIf { loadingEnabled }
        if (!loadingEnabled) {
            when (listType) {
                ProductListType.WAITFREE_WEEKLY_LIST -> {
                    layoutParams.height = DimenUtils.dpToPx(20)
                    holder.view.layoutParams = layoutParams
                }

                else -> {
                    // 그외 list 에서는 기존 높이 유지
                }
            }
        } else if (layoutParams.height != holder.defaultHeight) {
            // Layout params are reassigned only when the height differs, so an unchanged footer
            // does not request a new layout.
            layoutParams.height = holder.defaultHeight
            holder.view.layoutParams = layoutParams
        }
    }

    /**
     * The tag of a title item must be a String, or the cast throws.
     */
    private fun bindTitleItem(holder: TitleViewHolder, position: Int) {
        val data = getItem(position)
        val title = data.tag as String
        holder.titleView.text = title
    }

    /**
     * A single space carries the icon span over the range 0 to 1, and the title text follows it.
     * This renders the badge in front of the title.
     */
    private fun setSpannedBadgeText(view: TextView, text: CharSequence?, icon: IconSpan) {
        val ssb = SpannableStringBuilder()
        ssb.append(" ")
        ssb.setSpan(icon, ssb.length - 1, ssb.length, 0)
        ssb.append(text)
        view.text = ssb
    }

    /**
     * Same as the version above, but for a plain String title.
     */
    private fun setBadgeText(view: TextView, text: String, icon: IconSpan) {
        val ssb = SpannableStringBuilder()
        ssb.append(" ")
        ssb.setSpan(icon, ssb.length - 1, ssb.length, 0)
        ssb.append(text)
        view.text = ssb
    }

    /**
     * Only SMARTOON maps to a drawable, and both display modes return h1. Every other band type
     * returns null, which keeps the band icon hidden.
     */
    fun getBandIconRes(bandType: ProviderType): Int? {
        return when (bandType) {
            ProviderType.SMARTOON -> {
                when (displayMode) {
                    ContentType.TILE -> R.drawable.h1
                    else -> R.drawable.h1
                }
            }

            else -> {
                null
            }
        }
    }

    // This gets called by the library when ItemAdapter.ViewHolder is bound to the RecyclerView and
    // should be used to populate data into the views.
    override fun onBindViewHolder(holder: ItemAdapter.ViewHolder, position: Int) {
        // Dispatches on the holder's runtime class. Divider and generic holders fall through
        // without any binding.
        when (holder) {
            is ProductViewHolder -> {
                bindProductItem(holder, position)
            }

            is LoadingViewHolder -> {
                bindLoadingItem(holder, position)
            }

            is TitleViewHolder -> {
                bindTitleItem(holder, position)
            }

            else -> {}
        }
    }

    // This gets called by the library when the RecyclerView needs a new view to represent an item.
    // It should inflate the correct layout and also return the ItemAdapter.ViewHolder
    // which is containing reference to all views inside an item of RecyclerView.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemAdapter.ViewHolder {
        // The code is turned into a ListItemType and the layout is looked up in the map passed to
        // ItemAdapter. It is inflated without attaching to the parent, as RecyclerView requires.
        val itemViewType = ListItemType.fromCode(viewType)
        val layoutFileId = getLayoutResId(ListItemType.fromCode(viewType))
        val inflatedView = LayoutInflater.from(parent.context).inflate(layoutFileId, parent, false) as View

        return when (itemViewType) {
            // Normal and tile product layouts share one holder class, which is why most of its
            // views are nullable.
            ListItemType.COMM_LIST_ITEM, ListItemType.COMM_LIST_ITEM_FOR_TILE -> {
                ProductViewHolder(inflatedView)
            }

            ListItemType.COMM_LIST_ITEM_LOADING -> LoadingViewHolder(inflatedView)
            ListItemType.COMM_LIST_ITEM_TITLE -> TitleViewHolder(inflatedView)
            ListItemType.COMM_LIST_ITEM_DIVIDER -> DividerViewHolder(inflatedView)
            else -> ItemAdapter.ViewHolder(inflatedView)
        }
    }

    /**
     * The setters only store the value. Rows already on screen change only when they are bound
     * again.
     */
    fun setDisplayMode(v: ContentType) {
        this.displayMode = v
    }

    fun setSearchKeyword(v: String) {
        this.searchKeyword = v
    }

    fun setListType(v: ProductListType) {
        this.listType = v
    }

    fun setLoadingEnabled(v: Boolean) {
        this.loadingEnabled = v
    }
}
