/*
 * Builds a fixed settings screen of five arrow-style rows (terms of service, privacy policy,
 * cookies, legal, license) between a header and a section divider, and shows them in a vertical
 * RecyclerView. onCreateView inflates the shared recycler layout, fills the row list, then the
 * type-to-layout map, and only then creates the adapter, because the adapter is constructed with
 * both collections. The adapter is handed the fragment's own list and map instances.
 */
package com.telnelor.fr.kotlin.activity.setting.fragment

import ag.SettingEtcAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.base.PageType
import ke.SettingItem
import com.telnelor.fr.base.ListItemType
import ud.BaseFragment

class SettingEtcFragment : BaseFragment() {

    /**
     * Row models in display order: index 0 is the header and the last index is the divider.
     */
    private val items = ArrayList<SettingItem>()
    /**
     * Layout resource per row type; the adapter receives this map alongside the rows.
     */
    private val itemLayouts = HashMap<ListItemType, Int>()
    private lateinit var recyclerViewAdapter: SettingEtcAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragment: View = inflater.inflate(R.layout.common_recycler_view_layout, container, false)
        // Both collections must be filled before setupRecyclerView, since the adapter is built
        // from them.
        buildMenuItems()
        populateItemLayouts()
        setupRecyclerView(fragment)
        return fragment
    }

    private fun buildMenuItems() {
        // Each arrow row has the same shape: a localized title and a click listener that passes
        // IntentFactory.E(H(), pageType) to d2, differing only in the string and PageType.
        val termOfServiceItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        termOfServiceItem.setTitle(getString(R.string.setting_etc_activity_menu_item_for_terms_of_service))
        termOfServiceItem.setOnClickListener {
            d2(IntentFactory.E(H(), PageType.TERMS_OF_SERVICE))
        }

        val privacyPolicyItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        privacyPolicyItem.setTitle(getString(R.string.setting_etc_activity_menu_item_for_privacy_policy))
        privacyPolicyItem.setOnClickListener {
            d2(IntentFactory.E(H(), PageType.PRIVACY_POLICY))
        }

        val cookiesItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        cookiesItem.setTitle(getString(R.string.setting_etc_activity_menu_item_for_cookies))
        cookiesItem.setOnClickListener {
            d2(IntentFactory.E(H(), PageType.COOKIES))
        }

        val legalItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        legalItem.setTitle(getString(R.string.setting_etc_activity_menu_item_for_legal))
        legalItem.setOnClickListener {
            d2(IntentFactory.E(H(), PageType.LEGAL))
        }

        val licenseItem = SettingItem(ListItemType.COMM_LIST_ITEM_FOR_ARROW)
        licenseItem.setTitle(getString(R.string.setting_etc_activity_menu_item_for_license))
        licenseItem.setOnClickListener {
            d2(IntentFactory.E(H(), PageType.OPEN_SOURCE_LICENSE))
        }

        // onCreateView can run again when the view is recreated while this fragment instance and
        // its fields survive; without clearing, every row would be appended a second time.
        items.clear()
        items.add(SettingItem(ListItemType.COMM_HEADER))
        items.add(termOfServiceItem)
        items.add(privacyPolicyItem)
        items.add(cookiesItem)
        items.add(legalItem)
        items.add(licenseItem)
        items.add(SettingItem(ListItemType.COMM_DIVIDER))
    }

    private fun populateItemLayouts() {
        itemLayouts.clear()

        itemLayouts[ListItemType.COMM_HEADER] = R.layout.list_item_common_recycler_view_header
        itemLayouts[ListItemType.COMM_LIST_ITEM_FOR_ARROW] = R.layout.list_item_fragment_setting_main_list_recycler_default_view
        // Both arrow variants deliberately share one layout, so they differ only in how the
        // adapter binds them.
        itemLayouts[ListItemType.COMM_LIST_ITEM_FOR_ARROW_INFO] = R.layout.list_item_fragment_setting_main_list_recycler_default_view
        itemLayouts[ListItemType.COMM_LIST_ITEM_FOR_CHECK_BOX] = R.layout.list_item_fragment_setting_main_list_recycler_check_view
        itemLayouts[ListItemType.COMM_DIVIDER] = R.layout.list_item_fragment_setting_main_list_recycler_section_divider_view
        itemLayouts[ListItemType.COMM_FOOTER] = R.layout.list_item_common_recycler_view_footer
    }

    private fun setupRecyclerView(fragment: View) {
        // The host activity must be a BaseActivity, or this cast throws a ClassCastException.
        recyclerViewAdapter = SettingEtcAdapter(parentActivity as BaseActivity, items, itemLayouts)
        layoutManager = LinearLayoutManager(parentActivity)
        recyclerView = fragment.findViewById<View>(R.id.recycler_view) as RecyclerView
        // With false, the RecyclerView does not assume its own size stays the same when adapter
        // contents change.
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = recyclerViewAdapter
    }
}
