/*
 * Shows a vertical wheel picker: a RecyclerView of fixed-height text rows, padded at both ends
 * with empty rows so that the first and last data items can sit in the middle row. PickerAdapter
 * maps between adapter positions (which include those padding rows) and data indexes, and gets its
 * row height, text style and padding count from configure, which setAdapter triggers before the
 * list is attached. The selection changes in two ways: tapping a row starts a ValueAnimator that
 * scrolls it into the centre, and a scroll that comes to rest selects whichever row lies under the
 * centre point. Both paths store an adapter position in selectedPosition and then report the
 * matching data index and value through onItemSelected. Each row's text alpha is recomputed from
 * its distance to the centre whenever rows are bound, added or moved by the animation.
 */
package com.telnelor.fr.kotlin.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.telnelor.fr.R
import bl.AppLog
import td.Styleable
import kotlin.math.abs

class PickerRecyclerView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    // a slow fling moves at most one item; faster flings keep the default behaviour
    class CenterSnapHelper : LinearSnapHelper() {
        override fun findTargetSnapPosition(layoutManager: LayoutManager, velocityX: Int, velocityY: Int): Int {
            val MAX_SCROLL_ON_FLING_DURATION = 10
            // Any vertical velocity above 10 in magnitude returns NO_POSITION, which leaves the
            // fling to the normal RecyclerView handling.
            if (Math.abs(velocityY) > MAX_SCROLL_ON_FLING_DURATION) {
                return RecyclerView.NO_POSITION
            }
            val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
            val currentPosition = layoutManager.getPosition(snapView)
            var nextIndex = RecyclerView.NO_POSITION

            if (layoutManager.canScrollHorizontally()) {
                nextIndex = if (velocityX < 0)
                    currentPosition - 1
                else
                    currentPosition + 1
            }
            // When both axes can scroll, the vertical result overwrites the horizontal one.
            if (layoutManager.canScrollVertically()) {
                nextIndex = if (velocityY < 0)
                    currentPosition - 1
                else
                    currentPosition + 1
            }
            // The result is clamped to valid positions; for example, velocityY -5 at position 0
            // gives -1, which becomes 0.
            return Math.min(layoutManager.itemCount - 1, Math.max(nextIndex, 0))
        }
    }

    abstract class PickerAdapter<T> : RecyclerView.Adapter<ItemViewHolder>() {
        companion object {
            const val ITEM_VIEW_TYPE_NORMAL = 0
            const val ITEM_VIEW_TYPE_INVALID = RecyclerView.INVALID_TYPE
        }

        private var pickerView: PickerRecyclerView<T>? = null
        var halfVisibleCount = 0
            private set
        private var itemHeight = 0
        private var textSize = 0f
        private var textColor = 0

        private fun handleItemClick(position: Int, view: View) {
            pickerView?.animateSnapTo(view, position)
        }

        /*
         * --- above: overlay, below normal items
         *  ................................  <= size of half overlay item count
         *  ...#1                          # <= real item 1(index: 0)
         *  ...#2                          #
         * ─... #3 ...                        <= position after scrolling for selecting item #3 (halfVisibleCount = 2)
         *  ...#4                          #
         *  ...#5                          #
         *
         * => total list item count = size of half overlay + data item count + size of half overlay
         */
        fun toDataIndex(positionWithOverlay: Int): Int {
            // Example with halfVisibleCount 2 and dataCount 5 (9 adapter positions): positions 0
            // and 1 map to 0, positions 2 to 6 map to 0 to 4, and positions 7 and 8 map to 4.
            return when {
                positionWithOverlay < halfVisibleCount -> 0

                positionWithOverlay >=
                    dataCount + halfVisibleCount -> dataCount - 1

                else -> positionWithOverlay - halfVisibleCount
            }
        }

        abstract val dataCount: Int
        abstract fun getItemValue(index: Int): T?
        abstract fun getItemLabel(index: Int): String
        abstract fun onItemSelected(index: Int, value: T?)
        override fun getItemCount(): Int {
            // Reads halfVisibleCount, so configure must run before RecyclerView first asks for the
            // count.
            return dataCount + halfVisibleCount * 2
        }

        final override fun getItemViewType(position: Int): Int {
            // overlay rows at both ends
            return if (position < halfVisibleCount || position > dataCount - 1 + halfVisibleCount) ITEM_VIEW_TYPE_INVALID
            else ITEM_VIEW_TYPE_NORMAL
        }

        final override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Padding rows are empty spacers, so they get no label and no click listener.
            if (getItemViewType(position) != ITEM_VIEW_TYPE_NORMAL) return
            val dataIndex = toDataIndex(position)
            // The listener captures the adapter position, padding rows included, and not the data
            // index.
            holder.itemView.setOnClickListener { view: View -> handleItemClick(position, view) }
            holder.textView?.apply {
                text = getItemLabel(dataIndex)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@PickerAdapter.textSize)
                setTextColor(textColor)
            }
            pickerView?.updateItemAppearance(holder.itemView)
        }

        final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val v: View = if (viewType == ITEM_VIEW_TYPE_NORMAL) {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_picker_recycler_view, parent, false)
            } else {
                // empty spacer for the overlay rows
                LinearLayout(parent.context)
            }
            // Padding rows and data rows get the same height, so that every slot is itemHeight
            // tall.
            return ItemViewHolder(v).setItemHeight(itemHeight)
        }

        fun configure(pickerView: PickerRecyclerView<T>, itemHeight: Int, textSize: Float, textColor: Int, visibleItemCount: Int) {
            this.pickerView = pickerView
            this.itemHeight = itemHeight
            this.textSize = textSize
            this.textColor = textColor
            // For example, visibleItemCount 5 gives 2 padding rows at each end.
            this.halfVisibleCount = (visibleItemCount - 1) / 2
        }

        /**
         * The fraction is used directly as the text alpha, and the typeface is reset to normal on
         * each call.
         */
        fun applyItemScale(holder: RecyclerView.ViewHolder, fraction: Float) {
            holder.itemView.findViewById<TextView?>(R.id.text)?.apply {
                alpha = fraction
                setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView? = itemView.findViewById(R.id.text)

        /**
         * Returns the holder itself so that onCreateViewHolder can create and size it in one
         * expression.
         */
        fun setItemHeight(itemHeight: Int): ItemViewHolder {
            if (itemView.layoutParams == null) {
                itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            } else {
                itemView.layoutParams.run {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = itemHeight
                }
            }
            return this
        }
    }

    companion object {
        /**
         * Durations in milliseconds used by animateSnapTo.
         */
        private const val ITEM_SCROLLING_DURATION_FOR_SHORT_DISTANCE = 120L
        private const val ITEM_SCROLLING_DURATION_FOR_LONG_DISTANCE = 30L
        private const val ITEM_SCROLLING_DURATION_INCREMENT_PER_ITEM = 90L
    }

    private var visibleItemCount = 5

    private var itemHeight = 0
    private var textSize = 0f
    private var textColor = 0
    private var topPadding = 0f
    private var bottomPadding = 0f
    private var selectedAreaColor = 0
    /**
     * An adapter position that includes the padding rows; selectedIndex converts it to a data
     * index.
     */
    private var selectedPosition = 0
    private var viewWidth = 0
    private var contentHeight = 0
    private var adapter: PickerAdapter<T>? = null
    private var scrollAnimator: ValueAnimator? = null
    private val mLayoutManager = object : LinearLayoutManager(context) {
        override fun scrollVerticallyBy(dy: Int, recycler: Recycler, state: State): Int {
            return super.scrollVerticallyBy(dy, recycler, state)
        }
    }
    /**
     * Lazy, so the colour is read on first draw, after init has set selectedAreaColor.
     */
    private val selectedAreaPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = selectedAreaColor
        }
    }

    init {
        try {
            // If reading the attributes throws, the run block below is skipped, so the layout
            // manager and height are left unset, but the snap helper is still attached.
            context.obtainStyledAttributes(attrs, Styleable.PickerRecyclerView).apply {
                visibleItemCount = toOddItemCount(getInt(0, 0))
                textSize = getDimension(5, 0f)
                textColor = getColor(2, 0)
                bottomPadding = getDimension(4, 0f)
                topPadding = getDimension(3, 0f)
                selectedAreaColor = getColor(1, 0)
                // 리용이 끝난후 꼭 recycle 호출
                recycle()
            }.run {
                // For example, textSize 48 with padding 12 above and 12 below gives rows 72 px
                // tall.
                itemHeight = (textSize + bottomPadding + topPadding).toInt()

                setLayoutManager(mLayoutManager)
                updateLayoutHeight()
                overScrollMode = OVER_SCROLL_NEVER
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }

        CenterSnapHelper().attachToRecyclerView(this)
    }

    // the selected row has to sit in the middle, so the count is kept odd and at least 1
    private fun toOddItemCount(count: Int): Int {
        return when {
            count < 1 -> 1

            count % 2 == 0 -> count + 1

            else -> count
        }
    }

    /**
     * Animates the tapped row's top from where it is now to halfVisibleCount * itemHeight, the top
     * of the middle slot. Each frame re-anchors the row at that offset. Within one row the
     * duration is 120 ms. Otherwise it is 30 + 90 ms per whole row; for example, itemHeight 40,
     * top 0 and halfVisibleCount 2 give distance 80 and 210 ms.
     */
    private fun animateSnapTo(view: View, position: Int) {
        adapter?.let { pickerAdapter ->
            val distance: Int = itemHeight * pickerAdapter.halfVisibleCount - view.top

            // A new tap cancels any running snap, and the cancel flag below stops that animation
            // from reporting a selection.
            scrollAnimator?.cancel()
            scrollAnimator = ValueAnimator.ofInt(view.top, pickerAdapter.halfVisibleCount * itemHeight).apply {
                duration = if (itemHeight > abs(distance)) ITEM_SCROLLING_DURATION_FOR_SHORT_DISTANCE
                else ITEM_SCROLLING_DURATION_FOR_LONG_DISTANCE +
                    ITEM_SCROLLING_DURATION_INCREMENT_PER_ITEM * (abs(distance) / itemHeight)

                addUpdateListener {
                    onSnapAnimationUpdate(position, it)
                }
                addListener(object: AnimatorListenerAdapter() {
                    private var canceled = false

                    override fun onAnimationCancel(animation: Animator?) {
                        super.onAnimationCancel(animation)
                        canceled = true
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Android calls onAnimationEnd after onAnimationCancel too, so this flag
                        // tells a finished snap from an interrupted one.
                        if (canceled) return

                        selectedPosition = position
                        if (selectedPosition >= 0 && selectedIndex >= 0) {
                            adapter?.onItemSelected(selectedIndex, selectedValue)
                        }
                    }
                })
                start()
            }
        }
    }

    private fun onSnapAnimationUpdate(position: Int, valueAnimator: ValueAnimator) {
        mLayoutManager.scrollToPositionWithOffset(position, valueAnimator.animatedValue as Int)
        updateAllItemAppearances()
    }

    private fun updateAllItemAppearances() {
        // Holds the number of attached children, not the field of the same name.
        val visibleItemCount = childCount
        if (visibleItemCount > 0) {
            var nextVisibleItemIndex = 0

            do {
                updateItemAppearance(getChildAt(nextVisibleItemIndex++))
            } while (nextVisibleItemIndex < visibleItemCount)
        }
    }

    private fun updateLayoutHeight() {
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, visibleItemCount * itemHeight)
        } else {
            layoutParams.height = visibleItemCount * itemHeight
        }
    }

    private fun updateItemAppearance(view: View) {
        view.layoutParams.width = viewWidth
        // With itemHeight 40 and 5 visible rows, halfContentHeight is 100: a row at top 80 has its
        // centre at 100 and gets scale 1, while a row at top 0 has its centre at 20 and gets 1 -
        // 80/100 = 0.2.
        val centerWithOverdraw = view.top + itemHeight / 2
        val halfContentHeight = itemHeight * visibleItemCount / 2
        // 1 at the centre of the picker, fading towards the edges
        val scale = abs(1 - abs(halfContentHeight - centerWithOverdraw) / halfContentHeight.toFloat())
        findContainingViewHolder(view)?.let { holder ->
            if (holder.itemViewType == PickerAdapter.ITEM_VIEW_TYPE_NORMAL) {
                adapter?.applyItemScale(holder, scale)
            }
        }
    }

    /**
     * Puts adapter position index at the top, so the data item with that index lands in the middle
     * row. For example, index 3 with 2 padding rows shows positions 3 to 7, with position 5 (data
     * index 3) centred. Does nothing until an adapter is set.
     */
    fun selectItem(index: Int) {
        if (index < 0) return
        adapter?.apply {
            mLayoutManager.scrollToPositionWithOffset(index, 0)
            selectedPosition = index + halfVisibleCount
        }
        updateAllItemAppearances()
    }

    private fun setPickerAdapter(pickerAdapter: PickerAdapter<T>) {
        adapter = pickerAdapter
        // configure must come before super.setAdapter, because the item count and view holder
        // heights depend on the values it stores.
        pickerAdapter.configure(this, itemHeight, textSize, textColor, visibleItemCount)
        super.setAdapter(pickerAdapter)
        updateAllItemAppearances()
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == SCROLL_STATE_IDLE) {
            adapter?.apply {
                // Takes the row under the centre point as the selection once scrolling stops, so
                // that flings and drags settle on the same item that the highlight marks.
                findChildViewUnder((measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat())?.apply {
                    val position = findContainingViewHolder(this)?.adapterPosition ?: NO_POSITION
                    if (position != NO_POSITION) {
                        selectedPosition = position
                        if (selectedIndex != NO_POSITION) {
                            updateAllItemAppearances()
                            onItemSelected(selectedIndex, selectedValue)
                        }
                    }
                }
            }
        }
        super.onScrollStateChanged(state)
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // 감속도설정-마찰력에 해당하는 설정
        val fraction = 0.3

        // Only the vertical velocity is damped, for example 3000 becomes 900; the horizontal
        // velocity is passed on unchanged.
        return super.fling(velocityX, (velocityY * fraction).toInt())
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // highlight behind the centre row
        val rect = RectF(
            0.toFloat(),
            (contentHeight - itemHeight) / 2f,
            viewWidth.toFloat(),
            (contentHeight + itemHeight) / 2f
        )
        canvas?.drawRoundRect(rect, 10f, 10f, selectedAreaPaint)
        super.dispatchDraw(canvas)
    }

    override fun isAttachedToWindow(): Boolean {
        // Every query of the attached state also refreshes the alpha of all rows.
        return super.isAttachedToWindow().also { updateAllItemAppearances() }
    }

    override fun scrollToPosition(position: Int) {
        // Offset 0 places the position at the top rather than in the middle row.
        mLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is taken from the first measure pass and kept afterwards; the height is always
        // forced to visibleItemCount rows, keeping the incoming mode.
        viewWidth = if (viewWidth == 0) MeasureSpec.getSize(widthMeasureSpec) else viewWidth
        contentHeight = itemHeight * visibleItemCount
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.getMode(heightMeasureSpec)))
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // Rows added during layout get their alpha right away instead of waiting for a scroll.
        updateAllItemAppearances()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        if (adapter is PickerAdapter<*>) {
            try {
                // The cast is unchecked for T, and any exception thrown while configuring is
                // logged instead of rethrown.
                setPickerAdapter(adapter as PickerAdapter<T>)
            } catch (e: Exception) {
                AppLog.logException(e)
            }
        } else super.setAdapter(adapter)
    }

    override fun canScrollVertically(direction: Int): Boolean = true

    val selectedValue: T?
        get() = adapter?.getItemValue(selectedIndex)
    /**
     * NO_POSITION when no adapter is set; otherwise clamped into the data range by toDataIndex.
     */
    val selectedIndex: Int
        get() = adapter?.toDataIndex(selectedPosition) ?: NO_POSITION
}
