/*
 * Binds the attendance prize list rows. Each view type code is mapped to a ListItemType.
 * COMM_LIST_ITEM rows get an AttendancePrizeViewHolder, which binds itself from the activity, the
 * shared item list and the position. Every other type gets a plain holder inflated from the empty
 * list item layout.
 */
package app.attendance4

import android.view.LayoutInflater
import android.view.ViewGroup
import com.telnelor.fr.base.ItemAdapter
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.event.attendance.prize.AttendancePrizeActivity
import res.LayoutRes
import lh.AttendancePrizeViewHolder

class AttendancePrizeAdapter(
    private val activity: AttendancePrizeActivity,
    private val itemList: ArrayList<ItemData>,
    itemLayoutHashMap: HashMap<ListItemType, Int>
): ItemAdapter(itemList, itemLayoutHashMap) {

    /**
     * The safe cast leaves any other holder unbound, including the empty-row holder made in
     * onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder as? AttendancePrizeViewHolder)?.bind(activity, itemList, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val listItemType = ListItemType.fromCode(viewType)
        val bind = getLayoutResId(ListItemType.fromCode(viewType)).let {
            LayoutInflater.from(parent.context).inflate(it, parent, false)
        }
        when(listItemType) {
            ListItemType.COMM_LIST_ITEM -> {
                return AttendancePrizeViewHolder(bind)
            }
            else -> {
                return ViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutRes.emptyListItem, parent, false)
                )
            }
        }
    }
}
