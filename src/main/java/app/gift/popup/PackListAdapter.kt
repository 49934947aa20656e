/*
 * Lists pack entries followed by one trailing footer row in a RecyclerView. ContentViewHolder
 * binds each PackInfoData row and feeds its packList, actionButtonList and hintList into three
 * nested list adapters. The footer row shows a title, plus an optional background colour and
 * string-array messages taken from footerInfo. getItemCount adds one slot for the footer only when
 * the submitted list is non-empty, and getItemViewType treats the last slot as the footer.
 * footerInfo is read only when the footer is bound, so changing it does not by itself refresh a
 * footer that is already on screen.
 */
package app.gift.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.RecyclerTextBinding
import app.binding.TripleRecyclerBinding
import app.product.MarginItemDecoration
import app.welcome.PackInfoData
import app.welcome.PackKind

internal class PackListAdapter :
    ListAdapter<PackInfoData, RecyclerView.ViewHolder>(PackDiffCallback) {

    private enum class ViewType {
        CONTENT,
        FOOTER
    }

    var footerInfo: PackKind? = null

    class ContentViewHolder(
        private val binding: TripleRecyclerBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private val packAdapter: ProductAdapter = ProductAdapter()
        private val sizeAdapter: ActionButtonAdapter = ActionButtonAdapter()
        private val colorAdapter: HintAdapter = HintAdapter()

        /**
         * Nested adapters and spacing decorations are attached once per holder, so rebinding only
         * swaps lists and never stacks extra decorations.
         */
        init {
            binding.thirdList.adapter = packAdapter
            binding.thirdList.addItemDecoration(
                MarginItemDecoration(R.dimen.pack_product_spacing, includeEdgeMargin = false)
            )
            binding.firstList.adapter = sizeAdapter
            binding.firstList.addItemDecoration(
                MarginItemDecoration(R.dimen.action_button_spacing, includeEdgeMargin = false)
            )
            binding.secondList.adapter = colorAdapter
            binding.secondList.addItemDecoration(
                MarginItemDecoration(R.dimen.hint_spacing, includeEdgeMargin = false)
            )
        }

        fun bindContent(packInfoData: PackInfoData) {
            packAdapter.submitList(packInfoData.packList)
            val margin =
                binding.root.resources.getDimensionPixelSize(R.dimen.action_button_list_top_margin)
            // Top padding appears only when the list has items: an empty action-button list gets
            // 0, and otherwise the pixel size of action_button_list_top_margin is used.
            binding.firstList.setPaddingRelative(
                0, if (packInfoData.actionButtonList.isEmpty()) 0 else margin, 0, 0
            )
            sizeAdapter.submitList(packInfoData.actionButtonList)
            val hintMargin =
                binding.root.resources.getDimensionPixelSize(R.dimen.hint_list_top_margin)
            // Same rule for hints, using hint_list_top_margin.
            binding.secondList.setPadding(
                0, if (packInfoData.hintList.isEmpty()) 0 else hintMargin, 0, 0
            )
            colorAdapter.submitList(packInfoData.hintList)
        }
    }

    class FooterViewHolder(
        private val binding: RecyclerTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.recyclerView.addItemDecoration(
                MarginItemDecoration(R.dimen.footer_message_spacing)
            )
        }

        /**
         * A null argument leaves the previous background or adapter in place, so a recycled footer
         * keeps whatever it last showed for that part.
         */
        fun bindFooter(backgroundColor: Int?, messages: Int?) {
            val resources = binding.root.resources
            binding.titleText.setText(resources.getString(R.string.pack_footer_title))
            backgroundColor?.let {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(binding.root.context, it)
                )
            }
            messages?.let {
                binding.recyclerView.adapter =
                    MessageAdapter(resources.getStringArray(it).toList())
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 packs itemCount is 4, so position 3 is the footer and positions 0 to 2 are
        // content rows.
        return if (position == itemCount - 1) {
            ViewType.FOOTER.ordinal
        } else {
            ViewType.CONTENT.ordinal
        }
    }

    override fun getItemCount(): Int {
        // An empty list shows nothing, not even the footer.
        return if (currentList.any()) {
            currentList.size + 1
        } else {
            0
        }
    }

    /**
     * getItem is only reached for content positions, which stay below currentList.size because the
     * footer takes the extra last slot.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ContentViewHolder -> holder.bindContent(getItem(position))
            is FooterViewHolder -> holder.bindFooter(
                footerInfo?.footerMessageBackgroundColor, footerInfo?.footerMessageArrayRes
            )
            else -> throw IllegalStateException("Invalid holder type")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.CONTENT.ordinal -> ContentViewHolder(
                TripleRecyclerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            ViewType.FOOTER.ordinal -> FooterViewHolder(
                RecyclerTextBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            else -> error("Invalid type $viewType")
        }
    }

    companion object {
        /**
         * Items match only when they are equal, and matched items are always treated as unchanged.
         * DiffUtil therefore never rebinds a row for a content change; a changed item shows up as
         * a removal plus an insertion.
         */
        private object PackDiffCallback : DiffUtil.ItemCallback<PackInfoData>() {
            override fun areItemsTheSame(
                oldItem: PackInfoData,
                newItem: PackInfoData,
            ): Boolean = oldItem == newItem

            override fun areContentsTheSame(
                oldItem: PackInfoData,
                newItem: PackInfoData,
            ): Boolean = true
        }
    }
}
