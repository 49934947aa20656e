/*
 * Shows bingo prizes in a list built on ItemAdapter. onCreateViewHolder turns the view type code
 * into a ListItemType, gives COMM_LIST_ITEM rows a BingoPrizeViewHolder that carries the
 * badge-count delegate, and gives every other type a plain holder on the default item layout.
 * onBindViewHolder then fills only BingoPrizeViewHolder rows whose item tag is a BingoPrize.
 */
package bingo

import android.view.LayoutInflater
import android.view.ViewGroup
import app.bingo.ui.BingoPrizeViewHolder
import com.telnelor.fr.base.ItemAdapter
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.data.entities.bingo.BingoPrize
import app.res.IdIds

internal class BingoPrizeAdapter(
    bingoPrizeVOList: ArrayList<ItemData>,
    itemLayoutHashMap: HashMap<ListItemType, Int>,
    private val newRewardBadgeCountDelegate: () -> Int,
) : ItemAdapter(bingoPrizeVOList, itemLayoutHashMap) {

    override fun onBindViewHolder(holder: ItemAdapter.ViewHolder, position: Int) {
        // Items whose tag is not a BingoPrize, including a null tag, are skipped, so their row
        // keeps whatever it showed before.
        val bingoPrize = items[position].tag as? BingoPrize ?: return
        if (holder is BingoPrizeViewHolder) {
            holder.bind(holder.view.context, position, bingoPrize)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemAdapter.ViewHolder {
        val itemType = ListItemType.fromCode(viewType)
        val layoutResId = getLayoutResId(ListItemType.fromCode(viewType))
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return when (itemType) {
            ListItemType.COMM_LIST_ITEM -> {
                BingoPrizeViewHolder(view = view, newRewardBadgeCountDelegate = newRewardBadgeCountDelegate)
            }
            else -> {
                // Any other item type gets a plain holder with the default layout
                val footerLayoutResId = IdIds.defaultItem
                val footerView = LayoutInflater.from(parent.context).inflate(footerLayoutResId, parent, false)
                ItemAdapter.ViewHolder(footerView)
            }
        }
    }
}
