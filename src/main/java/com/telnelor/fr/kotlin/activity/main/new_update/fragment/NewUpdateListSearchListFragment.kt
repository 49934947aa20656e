/*
 * Shows one genre page's product list and, when pendingKeyword is set, registers a main-looper
 * handler under that key in onViewCreated. Any event posted under that key then scrolls the
 * recycler view to the top.
 */
package com.telnelor.fr.kotlin.activity.main.new_update.fragment

import analytics.NotificationCenter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.telnelor.fr.search.fragment.ProductSearchListFragment

class NewUpdateListSearchListFragment : ProductSearchListFragment() {
    // Any event posted under this key scrolls the list back to the top.
    var pendingKeyword: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingKeyword?.let {
            NotificationCenter.getInstance().addObserver(it, this, object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    recyclerView.scrollToPosition(0)
                }
            })
        }
    }

    override fun onDestroyView() {
        // Unregisters in onDestroyView to balance the registration made in onViewCreated, since
        // the fragment can outlive its view.
        pendingKeyword?.let { NotificationCenter.getInstance().removeObserver(it, this) }
        super.onDestroyView()
    }
}
