/*
 * Shows coming-soon items as RecyclerView rows, each with a looping thumbnail carousel, a release
 * date, a gift ticket count, an expandable description and a bookmark toggle, plus one footer row
 * whenever the list is non-empty. Full binds go through ItemViewHolder.bind, while bookmark-only
 * changes found by DiffCallback take the payload path to bindBookmark. Each item holder registers
 * a page change callback when attached and removes it when detached. That callback reads the item
 * that bind stored in the binding, so bind must run first.
 */
package comingsoon

import analytics.Analytics
import analytics.UserPreferences
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import app.binding.ComingSoonBinding
import app.binding.TextItemBinding
import app.common.utils.showIf
import app.product.episode.AppSaleType
import app.product.episode.ProductInfo
import app.res.R
import com.telnelor.fr.main.comingsoon.data.ComingSoon
import com.telnelor.fr.main.comingsoon.data.ComingSoonProduct
import java.util.Calendar

class ComingSoonAdapter(
    private val onBookmarkClicked: (Long, Boolean, Int) -> Unit,
    private val onThumbnailClicked: (ComingSoonProduct) -> Unit,
) :
    ListAdapter<ComingSoon, RecyclerView.ViewHolder>(DiffCallback) {

    /**
     * The ordinals of these values are the integer view types that getItemViewType returns and
     * onCreateViewHolder checks.
     */
    private enum class ViewType {
        NORMAL,
        FOOTER
    }

    /**
     * Adds one footer row after the items, but only when there are items: 5 items give 6 rows with
     * the footer at position 5, and an empty list gives 0 rows.
     */
    override fun getItemCount(): Int = if (currentList.isEmpty()) 0 else currentList.size + 1

    /**
     * Empties the list, footer included.
     */
    fun clear() {
        submitList(emptyList())
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is always the footer, so getItem is only reached for positions below
        // currentList.size.
        return if (position == itemCount - 1)
            ViewType.FOOTER.ordinal
        else
            ViewType.NORMAL.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer has nothing to bind; any other holder type means onCreateViewHolder and this
        // method disagree.
        when (holder) {
            is ItemViewHolder -> {
                val item = getItem(position)
                holder.bind(item)
            }
            is FooterViewHolder -> {}
            else -> throw IllegalStateException("Invalid holder type")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // A bookmark-only change refreshes just the bookmark state; any other payload list,
        // including an empty one, falls back to super, which runs the full bind above.
        if (holder is ItemViewHolder && payloads.contains("bookmark")) {
            holder.bindBookmark(getItem(position))
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == ViewType.NORMAL.ordinal) {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ComingSoonBinding.inflate(layoutInflater, parent, false)
            ItemViewHolder(binding, onBookmarkClicked, onThumbnailClicked)
        } else if (viewType == ViewType.FOOTER.ordinal) {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = TextItemBinding.inflate(layoutInflater, parent, false)
            FooterViewHolder(binding)
        } else {
            throw IllegalStateException("Invalid type $viewType")
        }
        return holder
    }

    /**
     * The callback lives only while the row is on screen, so a detached pager stops reporting to
     * this holder.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ItemViewHolder) {
            holder.registerPageChangeListener()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ItemViewHolder) {
            holder.unregisterPageChangeListener()
        }
    }

    class FooterViewHolder(private val binding: TextItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    class ItemViewHolder(
        private val binding: ComingSoonBinding,
        private val onBookmarkClicked: (Long, Boolean, Int) -> Unit,
        private val onThumbnailClicked: (ComingSoonProduct) -> Unit,
        private val userManager: UserPreferences = UserPreferences.getInstance(),
    ) : RecyclerView.ViewHolder(binding.root) {

        private var pageChangeListener: ViewPager2.OnPageChangeCallback? = null

        /**
         * Inflated once per holder and reused for the description expand animation in
         * onDetailClick.
         */
        private val requestManager =
            TransitionInflater.from(binding.root.context).inflateTransition(R.transition.transition_item)

        fun registerPageChangeListener() {
            // With no bound item there is nothing to index, so no callback is registered.
            val comingSoon = binding.comingSoon ?: return

            pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    if (comingSoon.imageUrls.size > 1) {
                        // Turns the large pager position into a 1-based image number: with 3
                        // images, position 1073741824 gives 1073741824 % 3 + 1 = 2.
                        updatePageIndicator(position % comingSoon.imageUrls.size + 1, comingSoon.imageUrls.size)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    when (state) {
                        ViewPager2.SCROLL_STATE_IDLE -> {
                            // The type icons come back only when scrolling settles on the first
                            // image, that is, on a position that is a multiple of the image count;
                            // dragging hides them.
                            if (binding.pager.currentItem % comingSoon.imageUrls.size == 0) {
                                binding.smartoonTypeIcon.showIf { comingSoon.product.categoryIdType == ProductInfo.ProductKind.SMARTOON }
                                binding.waitfreeTypeIcon.showIf { comingSoon.product.salesType == AppSaleType.WAIT_FREE }
                            }
                        }
                        ViewPager2.SCROLL_STATE_DRAGGING -> {
                            binding.smartoonTypeIcon.visibility = View.GONE
                            binding.waitfreeTypeIcon.visibility = View.GONE
                        }
                    }
                }
            }

            binding.pager.registerOnPageChangeCallback(pageChangeListener!!)
        }

        fun unregisterPageChangeListener() {
            pageChangeListener?.let { binding.pager.unregisterOnPageChangeCallback(it) }
        }

        fun bind(comingSoon: ComingSoon) {

            binding.pager.adapter = ThumbnailAdapter(comingSoon.imageUrls) { onThumbnailClick(comingSoon, it) }
            // Subtracting the remainder makes the start a multiple of the image count, so the
            // pager opens on the first image: with 2 images, 1073741823 - 1 = 1073741822.
            if (comingSoon.imageUrls.isNotEmpty()) {
                // Start in the middle so the carousel can be scrolled in both directions
                binding.pager.setCurrentItem(
                    (Int.MAX_VALUE / 2) - ((Int.MAX_VALUE / 2) % comingSoon.imageUrls.size),
                    false
                )
            }

            binding.comingSoon = comingSoon

            // Only a positive count sets the ticket text and shows its group; for zero or less the
            // group is hidden and dateText is left unchanged.
            if (comingSoon.ticketCount > 0) {
                binding.dateText.text =
                    binding.root.resources.getString(R.string.string_gift_ticket, comingSoon.ticketCount)
            }
            binding.giftTicketGroup.showIf { comingSoon.ticketCount > 0 }

            val releaseDateCalendar = Calendar.getInstance()
            releaseDateCalendar.time = comingSoon.releaseAt
            // Calendar.MONTH is 0-based, so it indexes month_name directly, with January at index
            // 0; the range check guards that index.
            val month = releaseDateCalendar.get(Calendar.MONTH)
            if (month in 0..11) {
                binding.subtitleText.text =
                    binding.root.resources.getStringArray(R.array.month_name)[month]
            }

            // Only the exact value "Y" shows the day of the month as the title; any other value
            // shows the generic coming-soon string.
            if (comingSoon.isSpecificDate == "Y") {
                binding.titleText.text = releaseDateCalendar.get(Calendar.DATE).toString()
            } else {
                binding.titleText.text =
                    binding.root.resources.getString(R.string.string_coming_soon)
            }

            binding.thumbnailPageIndicator.showIf { comingSoon.imageUrls.size > 1 }
            if (comingSoon.imageUrls.size > 1) {
                // The first value is the first image, where the pager starts. Later values come
                // from onPageSelected.
                updatePageIndicator(1, comingSoon.imageUrls.size)
            }

            // Set here as well because the pager starts on the first image, where the scroll
            // callback would also show them.
            binding.smartoonTypeIcon.showIf { comingSoon.product.categoryIdType == ProductInfo.ProductKind.SMARTOON }
            binding.waitfreeTypeIcon.showIf { comingSoon.product.salesType == AppSaleType.WAIT_FREE }

            // Reset on every bind because onDetailClick removes the ellipsis and the line limit,
            // and a reused holder would otherwise stay expanded.
            binding.descriptionText.ellipsize = TextUtils.TruncateAt.END
            binding.descriptionText.maxLines =
                binding.root.resources.getInteger(R.integer.description_max_lines)

            // Show the more icon only when the description is truncated
            val moreIconUpdater = Runnable {
                // Reads the ellipsis count of the last laid-out line; with no lines, the icon
                // group is left as it is.
                val lineCount = binding.descriptionText.layout.lineCount
                if (lineCount > 0) {
                    val isEllipsized = binding.descriptionText.layout.getEllipsisCount(lineCount - 1) > 0
                    binding.moreIconGroup.showIf { isEllipsized }
                }
            }

            binding.descriptionText.apply {
                // Line and ellipsis data exist only after layout. If layout is current, the check
                // is posted now; otherwise it waits for the next layout change, where the listener
                // removes itself so the check runs once.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    post(moreIconUpdater)
                } else {
                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            post(moreIconUpdater)
                        }
                    })
                }
            }

            // Shown at once; the posted check runs later and hides it when the text is not
            // truncated.
            binding.moreIconGroup.visibility = View.VISIBLE
            binding.iconImage.setOnClickListener { onDetailClick(comingSoon, it) }

            // Bookmark state uses the same method as the payload path, and pending data binding
            // changes are then applied at once.
            bindBookmark(comingSoon)
            binding.executePendingBindings()
        }

        fun bindBookmark(comingSoon: ComingSoon) {
            // Selected only for the exact value "Y"; the click listener is set again each time, so
            // it captures the latest item and its current flag.
            binding.coverImage.isSelected = comingSoon.product.isBookmarked == "Y"
            binding.coverImage.setOnClickListener { onBookmarkClick(comingSoon, it) }
        }

        fun updatePageIndicator(position: Int, size: Int) {
            binding.thumbnailPageIndicator.text = HtmlCompat.fromHtml(
                binding.root.resources.getString(R.string.page_indicator_format, position, size),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }

        private fun onThumbnailClick(comingSoon: ComingSoon, view: View) {
            onThumbnailClicked(comingSoon.product)
        }

        private fun onDetailClick(comingSoon: ComingSoon, view: View) {
            // Removes the line limit and hides the more icon, and the parent's layout change is
            // animated with the inflated transition.
            binding.descriptionText.ellipsize = null
            binding.descriptionText.maxLines = Int.MAX_VALUE
            binding.moreIconGroup.visibility = View.GONE

            TransitionManager.beginDelayedTransition(binding.root.parent as ViewGroup, requestManager)

            // The logged parameter joins the user target id, the product id and the 1-based row
            // position, for example "42 - 1001 - 3" for the third row.
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_DETAIL_BTN_IN_COMING_SOON_PRODUCT,
                mapOf(
                    Analytics.ParamKey.PARAMS to "${userManager.getUserTargetId()} - ${comingSoon.product.id} - ${bindingAdapterPosition + 1}"
                )
            )
        }

        private fun onBookmarkClick(comingSoon: ComingSoon, view: View) {
            // Passes the product id, whether the product was bookmarked before this click, and the
            // row's current adapter position.
            onBookmarkClicked(
                comingSoon.product.id,
                comingSoon.product.isBookmarked == "Y",
                bindingAdapterPosition
            )
        }
    }

    companion object

    /**
     * Rows match by id, and contents compare with data class equality. A change in the bookmark
     * flag alone yields the "bookmark" payload used by the partial bind.
     */
    private object DiffCallback : DiffUtil.ItemCallback<ComingSoon>() {
        override fun areItemsTheSame(oldItem: ComingSoon, newItem: ComingSoon): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ComingSoon, newItem: ComingSoon): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(oldItem: ComingSoon, newItem: ComingSoon): Any? {
            // For example, if old and new differ only in isBookmarked, "N" against "Y", then
            // copying old with the new flag equals new and the payload is "bookmark". If
            // ticketCount also changed, super's default payload is returned and the row is fully
            // rebound.
            val bookmarkOnlyChanged = oldItem.product.isBookmarked != newItem.product.isBookmarked &&
                oldItem.copy(product = oldItem.product.copy(isBookmarked = newItem.product.isBookmarked)) == newItem
            return if (bookmarkOnlyChanged) "bookmark" else super.getChangePayload(oldItem, newItem)
        }
    }
}
