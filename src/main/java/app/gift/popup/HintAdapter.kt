/*
 * Shows Hint items as cards in a RecyclerView. Each row inflates an ItemCardBinding, and bind puts
 * the hint into the binding's item variable. Tapping a card passes the hint's deepLink to the
 * hint's own action. Diffing matches rows by title and redraws a row when the whole item differs.
 */
package app.gift.popup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCardBinding
import app.welcome.Hint

class HintAdapter : ListAdapter<Hint, HintAdapter.HintViewHolder>(HintDiffCallback) {

    override fun onBindViewHolder(holder: HintViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HintViewHolder = ItemCardBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).run {
        HintViewHolder(
            binding = this
        )
    }

    class HintViewHolder(
        private val binding: ItemCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(hint: Hint) {
            binding.item = hint
            // The listener is replaced on every bind, so a recycled card calls the action of the
            // hint it shows now.
            binding.root.setOnClickListener { view ->
                handleHintClick(hint, view)
            }
        }

        private fun handleHintClick(item: Hint, view: View) {
            // The deep link goes to the hint's action; the tapped view is not used.
            item.action.invoke(item.deepLink)
        }
    }

    private object HintDiffCallback : DiffUtil.ItemCallback<Hint>() {

        /**
         * Hints with equal titles count as the same row, even if their deep links differ.
         */
        override fun areItemsTheSame(oldItem: Hint, newItem: Hint): Boolean = oldItem.title == newItem.title

        override fun areContentsTheSame(oldItem: Hint, newItem: Hint): Boolean = oldItem == newItem
    }
}
