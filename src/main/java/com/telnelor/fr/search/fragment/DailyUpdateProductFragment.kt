/*
 * Shows a weekly product list as one pager page per weekday label, with a tab strip whose tabs are
 * rebuilt with custom views and weighted by label length. onViewCreated wires the toolbar buttons,
 * attaches the pager adapter, builds the tabs and then jumps to the page chosen from the launch
 * arguments. Today's tab is coloured from the device calendar, not from the page being shown, and
 * onResume recolours it. The page count, the tab count and the colouring loop all come from the
 * same string array, so the tabs, pages and colours line up by index.
 */
package com.telnelor.fr.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import analytics.Analytics
import analytics.AppIntents
import databinding.FragmentDailyUpdateProductBinding
import analytics.DeviceInfo
import app.common.utils.DimenUtils
import res.ArrayIds
import res.ColorIds
import app.res.LayoutIds
import res.ViewIds
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.base.ContentType
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.util.autoClearedValue
import java.util.Calendar

class DailyUpdateProductFragment : BaseDialogFragment() {
    private var binding: FragmentDailyUpdateProductBinding by autoClearedValue()
    companion object

    /**
     * Maps the weekday argument to a page index. With no arguments, or no weekday extra, it yields
     * -1, and any other negative value also passes through the else branch unchanged.
     */
    private val initialTabType : Int
        get() {
            val extras = this.arguments ?: return -1
            val targetDay = extras.getInt(AppIntents.weekday, -1)
            return when {
                // Weekday 9 opens page 7, so page 7 can only be reached this way and never as
                // today's tab, which stays in 0..6.
                targetDay == 9 -> {
                    7
                }

                // Values 7, 8 and anything above 9 (100 included) fall back to today's page. For
                // example, 12 on a Wednesday gives 2.
                targetDay == 7 || targetDay == 8 || targetDay > 9 || targetDay == 100 -> {
                    todayTabType
                }

                else -> {
                    // Values 0..6 are used as the page index directly.
                    targetDay
                }
            }
        }
    /**
     * Worked values for the formula below, from Calendar's 1..7 numbering: Monday 2 gives 0,
     * Saturday 7 gives 5 and Sunday 1 gives (1 + 5) % 7 = 6.
     */
    private val todayTabType : Int
        get() {
            val now = Calendar.getInstance()
            val dow = now.get(Calendar.DAY_OF_WEEK)
            // on Android DayOfWeek starts on Sunday and ends on Saturday
            // we change this to start from Monday and end on Sunday
            return (dow + 5) % 7
        }

    private fun bindClickListeners() {
        binding.toolbarContent.backButton.setOnClickListener { onBackClicked(it) }
        binding.toolbarContent.searchButton.setOnClickListener { onSearchClicked(it) }
    }

    private fun onBackClicked(view: View) {
        this.activity?.finish()
    }

    private fun onSearchClicked(view: View) {
        startActivity(AppIntents.productSearchHomeIntent(this.context))
        Analytics.logEvent(Analytics.EventName.CLK_SEARCH_BTN_IN_WEEKDAY)
    }

    /**
     * Must run after the pager has an adapter. setupWithViewPager fills the strip from the
     * adapter, and those tabs are then thrown away and rebuilt here.
     */
    private fun setupTabs() {
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.removeAllTabs()
        var idx = 0
        // add tabs
        AppGlobalApplication.getAppApplication().resources.getStringArray(ArrayIds.waitfreeTabDayOfWeek).forEach {
            val tab = binding.tabLayout.newTab().setTag(idx)
            // A label longer than two characters gets the long layout, but only on screens that
            // are not large. The same test sets the weight below.
            if (it.length > 2 && !DeviceInfo.isLargeScreen())
                tab.setCustomView(LayoutIds.tabTextLong)
            else
                tab.setCustomView(LayoutIds.tabTextShort)
            tab.customView?.findViewById<TextView>(ViewIds.tabTitle)?.text = it
            tab.customView?.findViewById<ImageView>(ViewIds.tabIcon)?.visibility = View.INVISIBLE
            binding.tabLayout.addTab(tab)

            // gives tabs with long labels more width than tabs with short labels
            if (!DeviceInfo.isLargeScreen()) {
                // Assumes the TabLayout's first child is a LinearLayout holding one child per tab
                // in the order they were added, so idx must go up once per addTab.
                val root = binding.tabLayout.getChildAt(0) as LinearLayout
                val v = root.getChildAt(idx) as LinearLayout
                val params = v.layoutParams as LinearLayout.LayoutParams
                if (it.length > 2) {
                    params.weight = 75f
                } else {
                    params.weight = 38f
                }
                // A zero width lets the 75:38 weights share the strip, so a long-label tab is
                // about twice as wide as a short one.
                params.width = 0
                v.layoutParams = params
            }

            idx++
        }
        // Colours the rebuilt tabs right away, because onResume has not run yet on first creation.
        updateTabColors()
    }

    private fun setupViewPager() {
        val pagerAdapter = DayOfWeekPagerAdapter(childFragmentManager)
        binding.viewPager.pageMargin = DimenUtils.dpToPx(20)
        binding.viewPager.offscreenPageLimit = 3
        binding. viewPager.adapter = pagerAdapter
        binding. viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
        // setupTabs depends on the adapter set just above, so these two steps cannot be swapped.
        setupTabs()
    }

    /**
     * Marks only today's index as selected and every other tab as unselected. Tabs missing at an
     * index are skipped.
     */
    private fun updateTabColors() {
        val today = todayTabType
        AppGlobalApplication.getAppApplication().resources.getStringArray(ArrayIds.waitfreeTabDayOfWeek).forEachIndexed { idx, _ ->
            val tab = binding.tabLayout.getTabAt(idx)?.customView ?: return@forEachIndexed
            when (today) {
                idx -> tab.findViewById<TextView>(ViewIds.tabTitle).setTextColor(ContextCompat.getColor(tab.context, ColorIds.colorTabSelected))
                else -> tab.findViewById<TextView>(ViewIds.tabTitle).setTextColor(ContextCompat.getColor(tab.context, ColorIds.colorTabUnselected))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDailyUpdateProductBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Recolours on every resume, so the highlight moves if the date changed while the screen
        // was in the background.
        updateTabColors()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        setupViewPager()
        // Set after setupViewPager so that the adapter exists when the page is chosen.
        binding.viewPager.currentItem=initialTabType
    }

    /**
     * One child fragment per label in the weekday string array. The count is read once, when the
     * adapter is created.
     */
    class DayOfWeekPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val count = AppGlobalApplication.getAppApplication().resources.getStringArray(ArrayIds.waitfreeTabDayOfWeek).size
        override fun getCount(): Int {
            return count
        }

        /**
         * Each page is a ProductSearchListFragment for the weekly list type in tile mode with 2
         * columns. It is flagged as loading and as not needing a reload.
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt(AppIntents.productSearchType, ProductListType.WAITFREE_WEEKLY_LIST.code)
            // The page position is passed both as the id and as the pager index, so page 3 asks
            // for id 3.
            bundle.putLong(AppIntents.idKey, position.toLong())
            bundle.putInt(AppIntents.viewPagerFragmentIndex, position)
            bundle.putString(AppIntents.listType, ContentType.TILE.value)
            bundle.putInt(AppIntents.listSpanCountForTile, 2)
            return ProductSearchListFragment().also {
                it.isNeedReload = false
                it.isLoading = true
                it.arguments = bundle
            }
        }
    }
}
