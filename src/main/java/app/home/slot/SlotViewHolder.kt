/*
 * Base holder for every home slot. bind casts the general SlotData to the holder's type T and
 * passes it on to onBind, which subclasses override; the default onBind does nothing.
 */
package app.home.slot

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.telnelor.fr.main.common.slot.fragment.SlotData

open class SlotViewHolder<T: SlotData>(binding: ViewDataBinding):
    RecyclerView.ViewHolder(binding.root) {

    interface SlotEventListener {
        fun onActionClick()
        fun onSlotClick(slotItem: SlotData)
    }

    @Suppress("UNCHECKED_CAST")
    fun bind(slotItem: SlotData, slotEventListener : SlotEventListener? = null) {
        // The cast is unchecked because of type erasure, so a wrong slot class fails inside the
        // subclass's onBind rather than here.
        onBind(slotItem as T, slotEventListener)
    }

    open fun onBind(slotItem: T, slotEventListener : SlotEventListener? = null) {

    }
}
