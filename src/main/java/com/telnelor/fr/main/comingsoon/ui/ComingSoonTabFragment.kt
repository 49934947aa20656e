/*
 * Hosts a two-page ViewPager2 in the coming soon tab, with ComingSoonFragment on page 0 and
 * NewReleaseListFragment on page 1; tab titles, click analytics and screen views follow the
 * selected page. Link arguments passed to applyArguments wait in pendingArguments until the view
 * exists. They then select a page and, given a product id, send a scroll event through
 * ComingSoonTabViewModel once the view lifecycle is resumed. The pages obtain that view model from
 * their parent fragment, so they share the one instance this fragment owns.
 */
package com.telnelor.fr.main.comingsoon.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.Analytics
import analytics.AppIntents
import analytics.IntentNavigator
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withResumed
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.binding.ComingSoonListBinding
import app.binding.TabsBinding
import com.google.android.material.tabs.TabLayoutMediator
import com.telnelor.fr.R
import comingsoon.ComingSoonTabViewModel
import comingsoon.NewReleaseAdapter
import comingsoon.NewReleaseViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.tabs.TabLifecycle

/**
 * The coming soon tab of the main screen: a pager with the coming soon list (ComingSoonFragment)
 * and the new release list. Its ComingSoonTabViewModel is shared with the pages, which read tab
 * reselect, product scroll and refresh events from it.
 */
class ComingSoonTabFragment : Fragment(), TabLifecycle {

    /**
     * Non-null only between onCreateView and onDestroyView, which is why each reader checks it
     * first.
     */
    private var binding: TabsBinding? = null
    private val tabViewModel: ComingSoonTabViewModel by viewModels()

    /**
     * Arguments from a coming soon link that arrived before the view existed.
     */
    private var pendingArguments: Bundle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val tabsBinding: TabsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_main_tab_comingsoon, container, false)
        binding = tabsBinding
        return tabsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabsBinding = binding ?: return
        tabsBinding.titleText.text = getString(R.string.string_coming_soon)
        // Passing this fragment makes the pages its child fragments, which lets them reach
        // tabViewModel through requireParentFragment.
        tabsBinding.viewPager.adapter = PageAdapter(this)
        TabLayoutMediator(tabsBinding.tabLayout, tabsBinding.viewPager) { tab, position ->
            tab.text = getString(
                if (position == PAGE_NEW_RELEASE) R.string.coming_soon_tab_new_release else R.string.string_coming_soon
            )
        }.attach()
        tabsBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                Analytics.logEvent(
                    if (position == PAGE_NEW_RELEASE) Analytics.EventName.CLK_NEW_RELEASE_HOME_BTN_IN_COMING_SOON
                    else Analytics.EventName.CLK_COMING_SOON_HOME_BTN_IN_COMING_SOON
                )
                trackScreen()
            }
        })
        // Runs last so the pager already has its adapter when a stored link selects a page.
        applyPendingArguments()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super<Fragment>.onResume()
    }

    override fun onPause() {
        super<Fragment>.onPause()
    }

    override fun onSelected() {
        tabViewModel.updateLaunchStats()
    }

    override fun onShown() {
        trackScreen()
        tabViewModel.onRefreshResume()
    }

    /**
     * Shows the page the link names (type NEW_RELEASE opens the new release list, any other the
     * coming soon list) and scrolls the coming soon list to the product id, when given.
     */
    fun applyArguments(argument: Bundle) {
        // Stored first so that a call made before the view exists is picked up by onViewCreated;
        // when a view is present it is applied at once.
        pendingArguments = argument
        if (view != null) {
            applyPendingArguments()
        }
    }

    private fun applyPendingArguments() {
        val argument = pendingArguments ?: return
        val tabsBinding = binding ?: return
        // Cleared before use so a later onViewCreated does not apply the same link twice; while
        // the binding is null the arguments stay pending.
        pendingArguments = null
        val type = argument.getString(AppIntents.legacyTypeKey)
        // Case-insensitive match; a missing or different type, null included, selects the coming
        // soon page.
        val page = if (Analytics.ScreenName.NEW_RELEASE.value.equals(type, ignoreCase = true)) PAGE_NEW_RELEASE else PAGE_COMING_SOON
        tabsBinding.viewPager.setCurrentItem(page, false)
        // A missing or non-numeric id, such as "abc", stops here after the page change; "123"
        // becomes 123L.
        val productId = argument.getString(AppIntents.productId)?.toLongOrNull() ?: return
        // The scroll event is not replayed, so it is sent once the pages are resumed and
        // collecting.
        viewLifecycleOwner.lifecycleScope.launch {
            // withResumed suspends until the view lifecycle reaches RESUMED, then runs the block.
            viewLifecycleOwner.lifecycle.withResumed {
                // post moves the event behind the work already queued on the main thread.
                tabsBinding.root.post { tabViewModel.triggerProductScrollEvent(productId) }
            }
        }
    }

    private fun trackScreen() {
        // Without a view, the coming soon page is assumed.
        val page = binding?.viewPager?.currentItem ?: PAGE_COMING_SOON
        Analytics.logScreenView(
            activity,
            if (page == PAGE_NEW_RELEASE) Analytics.ScreenName.NEW_RELEASE else Analytics.ScreenName.COMINGSOON
        )
    }

    private class PageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 2

        /**
         * Any position other than PAGE_NEW_RELEASE, which here means 0, builds the coming soon
         * list.
         */
        override fun createFragment(position: Int): Fragment =
            if (position == PAGE_NEW_RELEASE) NewReleaseListFragment() else ComingSoonFragment()
    }

    /**
     * The new release page: a paged list of products, each opening its link when tapped.
     */
    class NewReleaseListFragment : Fragment() {
        private var binding: ComingSoonListBinding? = null
        private val viewModel: NewReleaseViewModel by viewModels()
        /**
         * Scoped to the parent ComingSoonTabFragment, so this is the same instance the parent and
         * the other page use.
         */
        private val tabViewModel: ComingSoonTabViewModel by viewModels({ requireParentFragment() })
        /**
         * Kept as a field, so it outlives the view and is set on the new RecyclerView each time
         * onViewCreated runs.
         */
        private val adapter = NewReleaseAdapter { scheme, _ ->
            IntentNavigator.openUrl(context, scheme)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val listBinding: ComingSoonListBinding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_new_release, container, false)
            binding = listBinding
            return listBinding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val listBinding = binding ?: return
            listBinding.recyclerView.adapter = adapter
            // Pull to refresh reloads the paging source through the adapter.
            listBinding.swipeRefresh.setOnRefreshListener { adapter.refresh() }
            viewLifecycleOwner.lifecycleScope.launch {
                // collectLatest cancels a submitData that is still running when newer paging data
                // arrives; each emission also ends the refresh spinner.
                viewModel.pagedProducts.collectLatest {
                    binding?.swipeRefresh?.isRefreshing = false
                    adapter.submitData(it)
                }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                // FragmentStateAdapter caps off-screen pages at STARTED, so only the page on
                // screen is RESUMED and scrolls to the top when the tab is reselected.
                viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    tabViewModel.tabReselected.collect {
                        binding?.recyclerView?.scrollToPosition(0)
                    }
                }
            }
        }

        override fun onDestroyView() {
            binding = null
            super.onDestroyView()
        }
    }

    companion object {
        private const val PAGE_COMING_SOON = 0
        private const val PAGE_NEW_RELEASE = 1
    }
}
