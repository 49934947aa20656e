/*
 * Shows a ranking screen split into two segments, each with a row of genre tabs over a pager of
 * ranking list pages. Segment and genre lists arrive from the view model's state flow. Each value
 * recolors the segment menu, then rebuilds the pager adapter and tabs for the current segment's
 * genres. The last chosen genre for each segment is kept in user preferences, and the sort type is
 * kept in the companion object, so rebuilt pages and later visits restore them. Pager and tabs are
 * hidden while they are rebuilt and shown again by a short delayed post on the main handler.
 */
package com.telnelor.fr.main.ranking.fragment

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ScreenName
import analytics.AppIntents
import analytics.UserPreferences
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.base.SegmentType
import com.telnelor.fr.base.SortType
import com.telnelor.fr.databinding.FragmentRankingMainTabBinding
import com.telnelor.fr.search.fragment.ProductSearchListFragment
import com.telnelor.fr.util.autoClearedValue
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import com.telnelor.fr.vo.Genre
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.recommend2.RefreshListener
import app.recommend2.SelectionListener
import app.model2.HomeSection
import res.R
import app.tabs.TabLifecycle
import app.common.utils.DimenUtils
import bl.AppLog
import viewanimation.AnimationBuilder

@AndroidEntryPoint
class RankingFragment : Hilt_RankingFragment(), TabLifecycle {

    companion object {
        /**
         * Shared by every instance and read by the pager adapter when it builds page arguments, so
         * a sort change made on one page applies to all pages created after the next rebuild.
         */
        var sortType = SortType.POPULAR
    }

    private val viewModel: RankingViewModel by viewModels()

    private var binding: FragmentRankingMainTabBinding by autoClearedValue()
    private lateinit var mViewPagerAdapter: RankingPagerAdapter
    private var mangaGenres = listOf<Genre>()
    private var smartoonGenres = listOf<Genre>()
    /**
     * Restored from the last saved segment code; an UNKNOWN code falls back to COMIC_K, the same
     * rule the state collector applies.
     */
    private var segmentType = SegmentType.fromCode(UserPreferences.getInstance().mainRankingLastSelectedPosition).let {
        if (it == SegmentType.UNKNOWN) SegmentType.COMIC_K else it
    }
    private val currentGenres: List<Genre>
        get() = when (segmentType) {
            SegmentType.SMARTOON -> smartoonGenres
            else -> mangaGenres
        }
    /**
     * Maps the current segment's saved genre id to its tab index. An id missing from the list
     * gives -1, which is clamped to 0, the "all" entry that setGenres puts first. Example: saved
     * id 7 with genre ids [0, 3, 7] gives index 2.
     */
    private val selectedGenreIndex: Int
        get() = when (segmentType) {
            SegmentType.SMARTOON -> UserPreferences.getInstance().mainRankingSmartoonLastSelectedPosition
            else -> UserPreferences.getInstance().mainRankingComicLastSelectedPosition
        }.let { id ->
            currentGenres.indexOfFirst { it.id == id }.coerceAtLeast(0)
        }
    /**
     * Runs the delayed show of pager and tabs; its pending callbacks are dropped in onDestroyView.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // runs the block once the view has a measured size
    private fun <T : View> T.afterMeasured(block: T.() -> Unit) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (measuredWidth > 0 && measuredHeight > 0) {
                    // Removing the listener before running the block makes it fire only once, on
                    // the first layout with a non-zero size.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    block(this@afterMeasured)
                }
            }
        })
    }

    private fun bindClickListeners() {
        binding.alertContainer.setOnClickListener {
            startActivity(AppIntents.productSearchHomeIntent(context))
            Analytics.logEventWithParams(
                when (segmentType) {
                    SegmentType.SMARTOON -> EventName.CLK_SEARCH_BTN_IN_RANKING_SMARTOON
                    else -> EventName.CLK_SEARCH_BTN_IN_RANKING_MANGA
                }
            )
        }
        binding.menuComic.setOnClickListener { switchSegmentType(SegmentType.COMIC_K) }
        binding.menuSmartoon.setOnClickListener { switchSegmentType(SegmentType.SMARTOON) }
        // Hidden until highlightMenu has placed it under the selected menu.
        binding.fakeBackground.visibility = View.INVISIBLE
    }

    private fun setGenres(mangaGenres: List<Genre>, smartoonGenres: List<Genre>) {
        val allTitle = requireContext().resources.getString(R.string.genre_category_all)
        // Id 0 stands for the "all" genre and is prepended to both lists, so neither list is ever
        // empty and index 0 is always a valid fallback page.
        val defaultItem = Genre(0, allTitle)
        this.mangaGenres = listOf(defaultItem) + mangaGenres
        this.smartoonGenres = listOf(defaultItem) + smartoonGenres
    }

    private fun setupTabs(pager: ViewPager) {
        // Linking the pager fills the tab layout with default tabs, which are cleared at once so
        // only the custom genre tabs below remain, one per entry of currentGenres in order.
        binding.tabLayoutRanking.setupWithViewPager(pager, true)
        binding.tabLayoutRanking.removeAllTabs()
        currentGenres.forEachIndexed { index, genre ->
            val tab = binding.tabLayoutRanking.newTab().apply {
                tag = index
                setCustomView(R.layout.ranking_genre_tab)
                customView?.findViewById<ImageView>(R.id.tab_icon)?.visibility = View.INVISIBLE
                customView?.findViewById<TextView>(R.id.tab_title)?.text = genre.name
                customView?.findViewById<TextView>(R.id.tab_title)
                        ?.setTextColor(ContextCompat.getColor(AppGlobalApplication.instance, R.color.tab_text_normal))
                customView?.findViewById<TextView>(R.id.tab_title)?.setTypeface(null, Typeface.BOLD)
            }
            binding.tabLayoutRanking.addTab(tab)
        }
        // Restores the saved genre, which also starts the delayed show of pager and tabs.
        selectPage(selectedGenreIndex)
    }

    private fun reloadSegmentType(segmentType: SegmentType) {
        // Both stay hidden until selectPage's delayed post shows them again.
        binding.tabLayoutRanking.visibility = View.INVISIBLE
        binding.viewPagerRanking.visibility = View.INVISIBLE
        setupPager(segmentType)
    }

    /**
     * Passed to every page; a pull to refresh rebuilds the whole pager for the current segment and
     * fades the root in from 30% to full opacity over 300 ms.
     */
    private val loadListener = object : RefreshListener {
        override fun onRefresh(swipeRefreshLayout: CustomSwipeRefreshLayout) {
            try {
                val view = binding.root

                try {
                    binding.viewPagerRanking.visibility = View.INVISIBLE
                    setupPager(segmentType)

                    val anim: Animation = AlphaAnimation(0.3f, 1.0f)
                    anim.duration = 300
                    view.animation = anim
                } catch (t: Exception) {
                    AppLog.recordThrowable(t)
                }
            } catch (t: Exception) {
                AppLog.recordThrowable(t)
            }
        }
    }

    private val sortListener = object : SelectionListener {
        override fun onItemSelected(sortType: SortType) {
            binding.viewPagerRanking.visibility = View.INVISIBLE
            // Stored before rebuilding, because getItem reads the companion value when it builds
            // each new page's arguments.
            Companion.sortType = sortType
            setupPager(segmentType)
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Saves the genre and recolors the tabs, then marks the page so the adapter keeps it when
        // it scrolls off screen.
        override fun onPageSelected(position: Int) {
            try {
                selectGenreTab(position)
                mViewPagerAdapter.markRendered(position)
            } catch (t: Exception) {
                AppLog.recordThrowable(t)
            }
        }
    }

    private fun setupPager(segmentType: SegmentType) {
        binding.viewPagerRanking.pageMargin = DimenUtils.dpToPx(20)
        binding.viewPagerRanking.offscreenPageLimit = 2

        // A pager that already has an adapter holds pages from the previous build; the old adapter
        // removes those child fragments before the new one is set.
        binding.viewPagerRanking.adapter?.let {
            mViewPagerAdapter.restoreFragments(binding.viewPagerRanking)
        }

        // create adapter
        mViewPagerAdapter = RankingPagerAdapter(childFragmentManager, segmentType, currentGenres)
        // The new adapter starts with no rendered pages, so only pages selected from now on escape
        // destruction.
        mViewPagerAdapter.clearRendered()
        binding.viewPagerRanking.adapter = mViewPagerAdapter

        // page change listener
        binding.viewPagerRanking.removeOnPageChangeListener(pageChangeListener)
        binding.viewPagerRanking.addOnPageChangeListener(pageChangeListener)

        setupTabs(binding.viewPagerRanking)
    }

    private fun selectPage(index: Int) {
        try {
            binding.viewPagerRanking.visibility = View.INVISIBLE

            selectGenreTab(index)
            // Jumps without smooth scrolling while the pager is hidden; onPageSelected may also
            // fire and repeat the same save and recolor.
            binding.viewPagerRanking.setCurrentItem(index, false)

            // show view pager
            mainHandler.postDelayed({
                binding.viewPagerRanking.visibility = View.VISIBLE
                binding.tabLayoutRanking.visibility = View.VISIBLE
            }, 100)
        } catch (t: Exception) {
            AppLog.recordThrowable(t)
        }

    }

    private fun animateFakeBackground(x: Float, background: ImageView, imageView: ImageView, duration: Long) {
        // Slides the background from x to the left edge of imageView in screen coordinates and
        // resizes it to that view's width; a duration of 0 places it at once.
        AnimationBuilder().withTranslation(x, getViewLeft(imageView)).withResize(background, imageView.width).withDuration(duration).applyTo(background)
    }

    private fun switchSegmentType(segmentType: SegmentType) {
        // Picking the segment already shown does nothing. Otherwise the view model's new state
        // drives the redraw through the collector in onViewCreated.
        if (this.segmentType == segmentType) {
            return
        }
        viewModel.selectSegment(segmentType)
    }

    private fun trackScreen() {
        Analytics.logScreenView(activity, when (segmentType) {
            SegmentType.SMARTOON -> ScreenName.RANKING_SMARTOON
            else -> ScreenName.RANKING_MANGA
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRankingMainTabBinding.inflate(inflater, container, false)

        bindClickListeners()
        // Screen views are logged here per segment and again in onShown, while onStart and onShown
        // log the ranking page view.
        trackScreen()

        return binding.root
    }

    override fun onDestroyView() {
        // Drops the pending show callback so it cannot run after the view binding is cleared.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        trackPageView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return; every
            // value received rebuilds the pager.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    segmentType = if (it.currentSegmentType == SegmentType.UNKNOWN) SegmentType.COMIC_K else it.currentSegmentType
                    // Genres must be set before reloadSegmentType, since setupPager and setupTabs
                    // read currentGenres for the new segment.
                    setGenres(it.comicGenres, it.smartoonGenres)
                    highlightMenu(segmentType)
                    reloadSegmentType(segmentType)
                }
            }
        }
    }

    override fun onShown() {
        trackScreen()
        trackPageView()
    }

    override fun onReselected() {
        viewModel.onTabReselected()
    }

    /**
     * Built anew for each rebuild with a fixed segment and genre list; each position yields a
     * ranking list page for that genre.
     */
    inner class RankingPagerAdapter(
        fm: FragmentManager,
        private val segmentType: SegmentType,
        private val genres: List<Genre>
    ) : FragmentStatePagerAdapter(fm) {

        /**
         * Positions that have been selected at least once; destroyItem keeps their fragments
         * instead of removing them.
         */
        private val renderedPages = HashMap<Int, Boolean>()

        // pages that were already selected are not destroyed
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            try {
                // Unmarked positions are destroyed as usual, but marked ones stay, so returning to
                // them keeps their loaded list.
                if (renderedPages[position] == null) {
                    super.destroyItem(container, position, `object`)
                }

            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }

        }

        override fun getItem(position: Int): Fragment {
            val b = Bundle()
            b.putInt(AppIntents.productSearchType, ProductListType.RANKING.code)
            b.putString(AppIntents.segmentType, segmentType.value)
            // Reads the companion sort type at creation time, so pages already built keep the sort
            // they were made with.
            b.putString(AppIntents.sortType, sortType.value)
            b.putLong(AppIntents.idKey, genres[position].id.toLong())
            b.putString(AppIntents.titleKey, genres[position].name)

            val fragment: ProductSearchListFragment = RankingSearchListFragment().apply {
                // Flags are set before the page is attached. Both listeners point back to this
                // fragment, so a refresh or sort change on any page rebuilds the whole pager.
                isNeedReload = false
                isLoading = true
                showSortType = true
                showDescription = true
                sortChangeListener = sortListener
                refreshListener = loadListener
                arguments = b
            }
            return fragment
        }

        override fun getCount(): Int {
            return genres.size
        }

        fun clearRendered() {
            renderedPages.clear()
        }

        fun restoreFragments(container: ViewGroup?) {
            if (container == null) {
                return
            }
            try {
                val fragments = ArrayList<Fragment>()
                for (fragment in childFragmentManager.fragments) {
                    if (fragment is RankingSearchListFragment) {
                        // The exact class name check leaves out subclasses of
                        // RankingSearchListFragment.
                        if (fragment.javaClass.simpleName == "RankingSearchListFragment") {
                            fragments.add(fragment)
                        }
                    }
                }

                for (i in fragments.indices) {
                    val fragment = fragments[i] as RankingSearchListFragment
                    childFragmentManager.beginTransaction()
                        .remove(fragment).commit()
                    // Destroys each page at its own rankingIndex through the base class, bypassing
                    // the rendered check in the override above, so marked pages are removed too.
                    super.destroyItem(container, fragment.rankingIndex, fragment)
                }
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }

        }

        fun markRendered(index: Int) {
            renderedPages[index] = true
        }
    }

    private fun applySelectedGenre(position: Int) {
        when (segmentType) {
            // Stores the genre id, not the position, so selectedGenreIndex can find the same genre
            // after the list is rebuilt. Example: position 2 in ids [0, 3, 7] saves 7.
            SegmentType.SMARTOON -> UserPreferences.getInstance().mainRankingSmartoonLastSelectedPosition = currentGenres[position].id
            else -> UserPreferences.getInstance().mainRankingComicLastSelectedPosition = currentGenres[position].id
        }
    }

    private fun trackPageView() {
        AnalyticsTracker.trackScreen(HomeSection.RANKING.value)
    }

    private fun getViewLeft(view: View): Float {
        val rect = Rect()
        // Left edge in screen coordinates, the same frame used for both menus and the background.
        view.getGlobalVisibleRect(rect)
        return rect.left.toFloat()
    }

    private fun updateTabColors(position: Int) {
        try {
            // Only the tab at position gets the selected color and every other tab is reset, so
            // one tab is highlighted at a time.
            currentGenres.forEachIndexed { i, _ ->
                binding.tabLayoutRanking.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tab_title)
                        ?.setTextColor(
                                when (position == i) {
                                    true -> ContextCompat.getColor(AppGlobalApplication.instance, R.color.tab_text_selected)
                                    else -> ContextCompat.getColor(AppGlobalApplication.instance, R.color.tab_text_normal)
                                }
                        )
            }
        } catch (t: Exception) {
            AppLog.recordThrowable(t)
        }
    }

    private fun selectGenreTab(position: Int) {
        try {
            applySelectedGenre(position)
            updateTabColors(position)
        } catch (t: Exception) {
            AppLog.recordThrowable(t)
        }
    }

    // moves the fake background from the previously selected menu to the new one
    private fun highlightMenu(segmentType: SegmentType) {
        // The slide starts from the other menu's left edge, not from where the background last
        // stood.
        val targetView = when (segmentType) {
            SegmentType.SMARTOON -> binding.menuComic
            else -> binding.menuSmartoon
        }
        val targetX = getViewLeft(targetView)
        this.segmentType = segmentType
        val view = when (segmentType) {
            SegmentType.SMARTOON -> {
                binding.menuComic.setImageResource(R.drawable.ic_menu_comic_off)
                binding.menuSmartoon.setImageResource(R.drawable.ic_menu_smartoon_on)
                binding.menuSmartoon
            }
            else -> {
                binding.menuComic.setImageResource(R.drawable.ic_menu_comic_on)
                binding.menuSmartoon.setImageResource(R.drawable.ic_menu_smartoon_off)
                binding.menuComic
            }
        }
        // A menu with no width yet has not been laid out, as on the first state value. In that
        // case the background is placed without animation once the menu is measured; otherwise it
        // slides over 300 ms.
        if (view.width <= 0) {
            view.afterMeasured {
                animateFakeBackground(targetX, binding.fakeBackground, view, 0)
            }
        } else {
            animateFakeBackground(targetX, binding.fakeBackground, view, 300)
        }
        binding.fakeBackground.visibility = View.VISIBLE
    }
}
