/*
 * Shows a fixed list of strings in a RecyclerView, one DualTextItemBinding row per string, with
 * each string written into the row's primaryText.
 */
package app.gift.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.DualTextItemBinding

/**
 * The adapter has no way to replace messages, so a new list needs a new adapter, as
 * PackListAdapter's footer does on every bind.
 */
class MessageAdapter(private val messages: List<String>) :
    RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    class MessageViewHolder(private val binding: DualTextItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindMessage(message: String) {
            binding.primaryText.setText(message)
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bindMessage(messages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(
            DualTextItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return messages.size
    }
}
