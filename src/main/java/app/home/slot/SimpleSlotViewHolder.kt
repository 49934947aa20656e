/*
 * Holds the divider slot and adds no binding behaviour of its own.
 */
package app.home.slot

import app.binding.PlainBinding
import com.telnelor.fr.main.common.slot.fragment.SlotData

class SimpleSlotViewHolder(binding: PlainBinding) : SlotViewHolder<SlotData.DividerSlotData>(binding)
