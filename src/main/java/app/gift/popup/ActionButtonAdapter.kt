/*
 * Shows ActionButton items in a RecyclerView. onCreateViewHolder inflates an ImageTextBinding3 for
 * each row, onBindViewHolder hands the item at that position to its holder, and the holder puts
 * the item into the binding and runs its action when the row is tapped. ActionButtonDiffCallback
 * diffs list changes.
 */
package app.gift.popup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextBinding3
import app.welcome.ActionButton

class ActionButtonAdapter : ListAdapter<ActionButton, ActionButtonAdapter.ActionButtonViewHolder>(ActionButtonDiffCallback) {

    override fun onBindViewHolder(holder: ActionButtonViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionButtonViewHolder = ImageTextBinding3.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).run {
        ActionButtonViewHolder(
            binding = this
        )
    }

    class ActionButtonViewHolder(
        private val binding: ImageTextBinding3
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(actionButton: ActionButton) {
            binding.viewModel = actionButton
            // The listener is replaced on every bind, so a recycled row runs the action of the
            // item it shows now, not the item it showed before.
            binding.root.setOnClickListener { view ->
                handleItemClick(actionButton, view)
            }
        }

        private fun handleItemClick(item: ActionButton, view: View) {
            // Only the item's action runs; the tapped view is passed in but not used.
            item.action.invoke()
        }
    }

    private object ActionButtonDiffCallback : DiffUtil.ItemCallback<ActionButton>() {

        /**
         * Rows are matched by text alone, so two buttons with equal text count as the same row
         * when lists are diffed.
         */
        override fun areItemsTheSame(oldItem: ActionButton, newItem: ActionButton): Boolean = oldItem.text == newItem.text

        override fun areContentsTheSame(oldItem: ActionButton, newItem: ActionButton): Boolean = oldItem == newItem
    }
}
