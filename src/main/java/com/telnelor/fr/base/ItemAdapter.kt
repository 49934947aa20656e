/*
 * Base RecyclerView adapter holding a list of ItemData and a map from ListItemType to layout
 * resource id; each row's view type is its item type's code, so subclasses create holders by that
 * code and find layouts through getLayoutResId.
 */
package com.telnelor.fr.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item Adapter
 */
abstract class ItemAdapter() : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

    var items = arrayListOf<ItemData>()

    private var itemLayoutMap = hashMapOf<ListItemType, Int>()

    /**
     * The list is kept by reference, not copied, so later changes to it need the usual
     * RecyclerView notify calls.
     */
    constructor(itemDataArrayList: ArrayList<ItemData>) : this() {
        items = itemDataArrayList
    }

    constructor(itemDataArrayList: ArrayList<ItemData>, itemLayoutFileHashMap: HashMap<ListItemType, Int>) : this(itemDataArrayList) {
        items = itemDataArrayList
        itemLayoutMap = itemLayoutFileHashMap
    }

    open class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    protected fun getItem(position: Int): ItemData {
        return items[position]
    }

    protected fun getLayoutResId(itemType: ListItemType): Int {
        // Returns 0 when a type has no mapping, so callers must handle a missing layout.
        return itemLayoutMap[itemType] ?: 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.code
    }

    /**
     * Binds nothing: subclasses bind their own holders and call super for the rest.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }
}
