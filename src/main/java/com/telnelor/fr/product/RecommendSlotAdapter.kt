/*
 * Renders a vertical list of recommendation slots, each row holding a horizontal pager that shows
 * the slot's products three to a page. The outer adapter creates one view holder per row and gives
 * every holder the same map of pager positions, keyed by slot title, so a row rebuilt after
 * recycling or after updateSlots reopens on the page last selected. Binding a holder sets the
 * title, the more button and the container for the slot type, then builds a fresh page adapter.
 * The page adapter fills cells, badges and rank numbers, and on a cell click it resolves the
 * product scheme into an intent, logs analytics and starts the activity.
 */
package com.telnelor.fr.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding.PagerBinding
import app.binding.TripleItemBinding
import utils.dpToPx
import utils.isBlankOrNullString
import app.common.utils.loadImage
import app.listing.ProductListType
import app.model2.HomeSection
import app.model2.SectionTypes
import app.res.DrawableIds
import app.res.ResourceIds
import app.status.ProviderType
import app.product.episode.ProductInfo
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import com.telnelor.fr.data.entities.product.recommend.RecommendProduct
import com.telnelor.fr.data.entities.product.recommend.RecommendProductSlot
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

class RecommendSlotAdapter(
    private val activity: ProductHomeActivity,
    private var recommendProductSlots: List<RecommendProductSlot>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Page index per slot title, shared by every holder this adapter creates and kept across
     * bindings; two slots with the same title therefore share one saved page.
     */
    private val slotPagerPositions = mutableMapOf<String, Int>()

    /**
     * The whole list is replaced and every row redrawn, but saved positions are kept, so a slot
     * whose title reappears resumes at its stored page.
     */
    fun updateSlots(newRecommendProductSlots: List<RecommendProductSlot>) {
        recommendProductSlots = newRecommendProductSlots
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = recommendProductSlots.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val slot = recommendProductSlots[position]
        // onCreateViewHolder only ever returns a RecommendSlotViewHolder, so this check only
        // guards the cast.
        if (holder is RecommendSlotViewHolder) holder.bind(activity, slot)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // One row layout serves every slot type; viewType is ignored and the series/default choice
        // is made on each bind by toggling containers.
        val binding = PagerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecommendSlotViewHolder(binding, slotPagerPositions)
    }

    class RecommendSlotViewHolder(
        private val binding: PagerBinding,
        private val recommendProductSlotViewPagerPosition: MutableMap<String, Int>
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * True when the slot needs more than one page; it decides the pager padding and whether
         * page changes are tracked and saved.
         */
        private var isScrollable: Boolean = false
        val slotKeys: MutableList<String> = mutableListOf()

        fun bind(activity: ProductHomeActivity, recommendProductSlot: RecommendProductSlot) {
            val recommends = recommendProductSlot.products
            val serverType = slotTypeName(recommendProductSlot.slotType)

            // With 4 products there are two pages, so scrolling is on; with exactly 3 there is one
            // page and it is off.
            isScrollable = recommends.size > 3
            binding.slotTitle.text = recommendProductSlot.title

            bindMoreButton(recommendProductSlot.moreScheme)
            applySlotTypeLayout(recommendProductSlot.slotType)

            // Cleared first so a recycled holder carries only the key of the slot it now shows.
            slotKeys.clear()
            slotKeys.add("slot_$serverType")

            // Rank numbers are shown only for GENRE_RANK, and the type tag is passed on for the
            // intent extra and click logging.
            val pagerAdapter = SlotPageAdapter(
                activity = activity,
                products = recommends,
                isRankMode = recommendProductSlot.slotType == ProductListType.GENRE_RANK,
                isScrollEnabled = isScrollable,
                fgaFrom = serverType,
                slotType = recommendProductSlot.slotType
            )
            // The old listener is detached before the swap so that setting currentItem below
            // cannot fire the previous slot's listener, which would store the page under that
            // slot's title and change the padding.
            binding.pager.setOnPageChangeListener(null)
            binding.pager.adapter = pagerAdapter

            // Restore the page last shown for this slot, keyed by its title
            val preserved = recommendProductSlotViewPagerPosition[recommendProductSlot.title]
            // A title seen for the first time is seeded with 0 and the pager stays on its first
            // page.
            if (preserved == null) {
                recommendProductSlotViewPagerPosition[recommendProductSlot.title] = 0
            } else {
                binding.pager.currentItem = recommendProductSlotViewPagerPosition[recommendProductSlot.title] ?: 0
            }

            if (isScrollable) {
                // clipToPadding is off so neighbouring pages are drawn inside the padding; the
                // insets then follow the selected page: 16/20 dp on the first, 23/13 dp in between
                // and 36/0 dp on the last.
                binding.pager.clipToPadding = false
                binding.pager.setPadding(16.dpToPx, 0, 20.dpToPx, 0)
                val pageListener = object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        if (position == 0) {
                            binding.pager.setPadding(16.dpToPx, 0, 20.dpToPx, 0)
                        } else {
                            val adapter = binding.pager.adapter
                            // The last-page case is checked before the middle case, so with two
                            // pages, page 1 gets the 36/0 insets and not 23/13.
                            if (adapter != null && position == adapter.count - 1) {
                                binding.pager.setPadding(36.dpToPx, 0, 0.dpToPx, 0)
                            } else {
                                binding.pager.setPadding(
                                    23.dpToPx,
                                    0,
                                    13.dpToPx,
                                    0
                                )
                            }
                        }
                        // Stored under the title captured at bind time; this is the value the next
                        // bind of that title restores.
                        recommendProductSlotViewPagerPosition[recommendProductSlot.title] = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                }
                binding.pager.setOnPageChangeListener(pageListener)
                // Attaching a listener does not report the current page, so it is called by hand
                // once and a restored page, for example the last one, gets its padding right away.
                pageListener.onPageSelected(binding.pager.currentItem)
            } else {
                // Single-page slots get no padding and no listener, so nothing beyond the initial
                // 0 is saved for them.
                binding.pager.clipToPadding = false
                binding.pager.setPadding(0, 0, 0, 0)
                binding.pager.setOnPageChangeListener(null)
            }
        }

        /**
         * Yields the lowercase tag used in the slot key, the intent extra and click logging; null
         * or any other type gives an empty string, making the key just "slot_".
         */
        private fun slotTypeName(slotType: ProductListType?): String = when (slotType) {
            ProductListType.AUTHOR -> "author"
            ProductListType.GENRE_FRU -> "genre_fru"
            ProductListType.RETENTION -> "retention"
            ProductListType.GENRE_RANK -> "genre"
            ProductListType.BACK_NUMBER -> "backnumber"
            ProductListType.SERIES -> "series"
            else -> ""
        }

        /**
         * Both containers are set on every bind because holders are reused across slot types; null
         * counts as a non-series type.
         */
        private fun applySlotTypeLayout(slotType: ProductListType?) {
            if (slotType == ProductListType.SERIES) {
                binding.defaultContainer.visibility = View.GONE
                binding.seriesContainer.visibility = View.VISIBLE
            } else {
                binding.defaultContainer.visibility = View.VISIBLE
                binding.seriesContainer.visibility = View.GONE
            }
        }

        private fun bindMoreButton(moreScheme: String) {
            // A blank scheme hides the button and drops its listener, so a recycled row cannot
            // keep the previous slot's link.
            if (moreScheme.isBlankOrNullString()) {
                binding.moreButton.visibility = View.GONE
                binding.moreButton.setOnClickListener(null)
            } else {
                binding.moreButton.visibility = View.VISIBLE
                binding.moreButton.setOnClickListener { v: View? ->

                    val intent = AppIntents.resolveUriIntent(binding.root.context, moreScheme)
                    // When no intent is resolved nothing is started, yet the click event below is
                    // still logged.
                    intent?.let { binding.root.context.startActivity(it) }

                    Analytics.logEventWithParams(
                        Analytics.EventName.CLK_PRODUCT_TYPE_MORE_PRODUCT_HOME
                    )
                }

            }
        }

    }

    /**
     * Pages over the slot's products three at a time; it is rebuilt on each bind and holds nothing
     * beyond its constructor values.
     */
    private class SlotPageAdapter(
        private val activity: ProductHomeActivity,
        private val products: List<RecommendProduct>,
        private val isRankMode: Boolean,
        private val isScrollEnabled: Boolean,
        private val fgaFrom: String,
        private val slotType: ProductListType?
    ) : PagerAdapter() {

        // Each page shows three products
        override fun getCount(): Int {
            // 7 products give 2 full pages plus one for the remainder, so 3 pages; an empty slot
            // gives 0 pages.
            val fullPages = products.size / 3
            return if (products.size % 3 > 0) {
                fullPages + 1
            } else {
                fullPages
            }
        }

        /**
         * instantiateItem returns the page's root view, so a page matches only when it is that
         * same view object.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == (`object` as? View)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated with attachToParent true, so the page is added to the container here and
            // removed again in destroyItem.
            val binding = TripleItemBinding.inflate(LayoutInflater.from(container.context), container, true)

            if (isScrollEnabled) {
                // The same layout params instance is shared by all three cells
                val params1 = binding.thumbnail01.root.layoutParams as LinearLayout.LayoutParams
                // Scrolling pages put 10 dp after each cell and leave the outer insets to the
                // pager padding.
                params1.setMargins(0, 0, 10.dpToPx, 0)
                binding.thumbnail01.root.layoutParams = params1
                binding.thumbnail02.root.layoutParams = params1
                binding.thumbnail03.root.layoutParams = params1
            } else {
                val params1 = binding.thumbnail01.root.layoutParams as LinearLayout.LayoutParams
                // A single fixed page supplies its own 16 dp outer margins, with 10 dp between
                // cells.
                params1.setMargins(16.dpToPx, 0, 10.dpToPx, 0)
                binding.thumbnail01.root.layoutParams = params1

                val params2 = binding.thumbnail02.root.layoutParams as LinearLayout.LayoutParams
                params2.setMargins(0, 0, 10.dpToPx, 0)
                binding.thumbnail02.root.layoutParams = params2

                val params3 = binding.thumbnail03.root.layoutParams as LinearLayout.LayoutParams
                params3.setMargins(0, 0, 16.dpToPx, 0)
                binding.thumbnail03.root.layoutParams = params3
            }

            // Page p covers products 3p to 3p+2; on page 2 of a 7-product slot that is indices 6,
            // 7 and 8, and only index 6 exists.
            bindProductCell(binding.thumbnail01.root, position * 3)
            bindProductCell(binding.thumbnail02.root, position * 3 + 1)
            bindProductCell(binding.thumbnail03.root, position * 3 + 2)

            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        private fun getProductAt(position: Int): RecommendProduct? {
            // Returns null past the end, which is how the empty cells of a partly filled last page
            // are found.
            if (position >= products.size) {
                return null
            }
            return products[position]
        }

        private fun bindProductCell(
            cellView: View,
            position: Int
        ) {
            val product = getProductAt(position)
            if (product == null) {
                // INVISIBLE keeps the empty cell's space, so the filled cells keep the width and
                // place they would have on a full page.
                cellView.visibility = View.INVISIBLE
                return
            } else {
                cellView.visibility = View.VISIBLE
            }
            val imgView = cellView.findViewById<ImageView>(ResourceIds.thumbnailImage)

            if (imgView != null) {
                val imageUrl = product.thumbnailImageUrl

                imgView.loadImage(imageUrl, crop = true)
            }

            // The click is logged in three ways before the activity starts: the activity's own
            // slot log, the slot-type event and a transition record. The start point joins the
            // recommend source value and the slot type name with "|", ending in a bare "|" when
            // the type is null.
            cellView.setOnClickListener { clickedView ->
                val intent = AppIntents.resolveUriIntent(cellView.context, product.scheme)
                intent.putExtra(AppIntents.fgaFrom, "product_home - $fgaFrom")
                activity.logClick("slot_$fgaFrom")
                trackSlotClick(slotType, product)
                AnalyticsTracker.trackTransition(
                    StartPoint(
                        SectionTypes.RecommendSource.RECOMMEND.value + "|" + (slotType?.name
                            ?: "")
                    ),
                    EndPoint(
                        HomeSection.PRODUCT_HOME.value,
                        product.productId.toString()
                    ),
                    ActionType.CLICK
                )
                clickedView.context.startActivity(intent)
            }

            val badgeWaitFree = cellView.findViewById<ImageView>(ResourceIds.waitFreeBadgeImage)
            // Each badge is set to visible or gone on every bind because the flags differ per
            // product.
            if (product.bmType === ProductInfo.BmType.WAIT_FREE) {
                badgeWaitFree.setImageResource(DrawableIds.waitFreeBadge)
                badgeWaitFree.visibility = View.VISIBLE
            } else {
                badgeWaitFree.visibility = View.GONE
            }

            val badgeSmartoon = cellView.findViewById<ImageView>(ResourceIds.smartoonBadgeImage)
            if (product.bandType === ProviderType.SMARTOON) {
                badgeSmartoon.setImageResource(DrawableIds.smartoonBadge)
                badgeSmartoon.visibility = View.VISIBLE
            } else {
                badgeSmartoon.visibility = View.GONE
            }

            val rankBadge = cellView.findViewById<TextView>(ResourceIds.rankText)
            if (isRankMode) {
                // The number is the product's index in the whole slot plus one, so it keeps
                // counting across pages: the first cell on page 1 shows 4.
                rankBadge.text = (position + 1).toString()
                rankBadge.visibility = View.VISIBLE
            } else {
                rankBadge.visibility = View.GONE
            }
            cellView.findViewById<TextView>(ResourceIds.productTitleText).text = product.title
        }

        /**
         * Chooses the click event for the slot type; for null or any type outside the six mapped
         * here, no event is sent.
         */
        private fun trackSlotClick(slotType: ProductListType?, product: RecommendProduct) {
            var eventName: Analytics.EventName?
            when (slotType) {
                ProductListType.AUTHOR -> {
                    eventName =
                        Analytics.EventName.CLK_PRODUCT_TYPE_AUTHOR_PRODUCT_HOME
                }

                ProductListType.GENRE_FRU -> {
                    eventName =
                        Analytics.EventName.CLK_PRODUCT_TYPE_GENRE_FRU_PRODUCT_HOME
                }

                ProductListType.RETENTION -> {
                    eventName =
                        Analytics.EventName.CLK_PRODUCT_TYPE_RETENTION_PRODUCT_HOME
                }

                ProductListType.GENRE_RANK -> {
                    eventName = Analytics.EventName.CLK_PRODUCT_TYPE_GENRE_PRODUCT_HOME
                }

                ProductListType.BACK_NUMBER -> {
                    eventName =
                        Analytics.EventName.CLK_PRODUCT_TYPE_BACK_NO_PRODUCT_HOME
                }

                ProductListType.SERIES -> {
                    eventName = Analytics.EventName.CLK_PRODUCT_TYPE_MAG_PRODUCT_HOME
                }

                else -> {
                    eventName = null
                }
            }

            eventName?.let {

                val params = mapOf(
                    Analytics.ParamKey.PRODUCT_ID to product.productId.toString(),
                    Analytics.ParamKey.PRODUCT_TITLE to product.title
                )

                Analytics.logEventWithParams(it, params)
            }

        }
    }
}
