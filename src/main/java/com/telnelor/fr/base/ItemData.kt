/*
 * Row model for ItemAdapter: an item type fixed at construction plus tag, title and subtitle, with
 * primary and secondary click listeners that default to empty handlers and may be replaced or set
 * to null.
 */
package com.telnelor.fr.base

import android.view.View

/**
 * Item Data
 */
class ItemData(pItemType: ListItemType) {

    var itemType : ListItemType = ListItemType.UNKNOWN

    var tag: Any = Any()

    var title: String = ""

    var subtitle: String = ""

    init {
        this.itemType = pItemType
    }

    var primaryClickListener: View.OnClickListener? = View.OnClickListener { v -> onPrimaryClick(v) }

    var secondaryClickListener: View.OnClickListener? = View.OnClickListener { v -> onSecondaryClick(v)}

    private val defaultClickListener = View.OnClickListener { v -> onDefaultClick(v) }

    private fun onDefaultClick(v: View) {

    }

    private fun onPrimaryClick(v: View) {

    }

    private fun onSecondaryClick(v: View) {

    }
}
