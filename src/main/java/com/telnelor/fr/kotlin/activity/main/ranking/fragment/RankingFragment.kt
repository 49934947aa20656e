/*
 * Shows a ranking screen with a segment switch (manga or smartoon) above a row of genre tabs, and
 * a pager holding one ranking list per genre. The genre lists are built once from cached API
 * responses. The chosen segment and the genre picked in each segment are stored in UserManager,
 * and the sort type lives in the companion so every instance shares it. onCreateView binds the
 * segment menu and then calls bindViews, which builds a GenrePagerAdapter, the tabs and the
 * starting page from the stored choices. Switching segment, changing the sort or pulling to
 * refresh all rebuild through setupViewPager, which first removes the old child list fragments.
 */
package com.telnelor.fr.kotlin.activity.main.ranking.fragment

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.R
import com.telnelor.fr.activity.main.BaseMainTabFragment
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.kotlin.activity.search.fragment.ProductSearchListFragment
import analytics.ApiCache
import com.telnelor.fr.manager.IntentFactory
import analytics.NotificationCenter
import com.telnelor.fr.manager.UserManager
import com.telnelor.fr.util.DisplayUtil
import bl.AppLog
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import com.telnelor.fr.vo.GenreCategory
import analytics.Analytics
import ff.AnimationBuilder
import ke.ListSourceType
import ke.MainTabSegmentType
import com.telnelor.fr.base.SortType
import org.json.JSONArray
import yf.RefreshListener
import yf.SortChangeListener

/**
 * Ranking listing
 *
 */
class RankingFragment : BaseMainTabFragment() {

    /**
     * Manga genre tabs in page order: index 0 is the shared "all" entry with id 0, followed by the
     * entries from the cached main genre list.
     */
    private val mangaGenres = ArrayList<GenreCategory>()

    /**
     * Smartoon counterpart of mangaGenres, starting with the same "all" instance.
     */
    private val smartoonGenres = ArrayList<GenreCategory>()


    companion object {
        // Kept in the companion, so a sort chosen on one instance is what every later
        // GenrePagerAdapter.getItem puts into its arguments.
        private var currentSortType = SortType.POPULAR

        var sortType: SortType
            get() = currentSortType
            set(value) {
                currentSortType = value
            }
    }


    init {
        // One GenreCategory object is added to both lists, so a change to its fields shows in
        // both.
        val allCategories = GenreCategory().also {
            it.id = 0
            it.name = AppGlobalApplication.getInstance().resources.getString(R.string.waitfree_tab_genre_category_all)
        }
        mangaGenres.add(allCategories)

        val mangaGenreList = JSONArray(ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getMainGenreList))
        val mangaLen = mangaGenreList.length()
        // The do-while runs only when the array is non-empty, so an empty cached array leaves just
        // the "all" entry.
        if (mangaLen > 0) {
            var i = 0
            do {
                val json = mangaGenreList.optJSONObject(i)
                mangaGenres.add(GenreCategory().also { it.initFromJson(json) })
            } while (++i < mangaLen)
        }

        smartoonGenres.add(allCategories)
        val smartoonGenreJsonArray = JSONArray(ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getMainGenreListForSmartoon))
        val smartoonLen = smartoonGenreJsonArray.length()
        if (smartoonLen > 0) {
            var i = 0
            do {
                val json = smartoonGenreJsonArray.optJSONObject(i)
                smartoonGenres.add(GenreCategory().also { it.initFromJson(json) })
            } while (++i < smartoonLen)
        }
    }

    /**
     * レイアウト構築後に実行するリスナーをセットする
     *
     * @param view View
     * @param block 処理
     */
    private fun <T : View> whenLaidOut(view : T, block: (T) -> Unit) {
        // Attaches a GlobalLayoutWaiter, which removes itself after it fires, so each call runs
        // block at most once.
        view.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutWaiter(view, block))
    }


    /**
     * 現在選択中のセグメントに紐づいたジャンルリストを返す
     *
     * @return ジャンルリスト
     */
    private fun getGenreList(): ArrayList<GenreCategory> {
        // Any segment other than SMARTOON, including the COMIC_K fallback, uses the manga list.
        return when (getSegmentType()) {
            MainTabSegmentType.SMARTOON -> smartoonGenres

            else -> mangaGenres
        }
    }


    /**
     * 現在選択中のセグメントタイプを取得する.<br />
     * 不明な場合はCOMIC_Kを返す
     *
     * @return セグメントタイプのインスタンス
     */
    private fun getSegmentType(): MainTabSegmentType {
        val typeValue = UserManager.getInstance().segmentTypeValue
        // Callers of this method never receive UNKNOWN, so every other branch can treat anything
        // that is not SMARTOON as manga.
        val type: MainTabSegmentType = MainTabSegmentType.from(typeValue)

        // 不明な場合のデフォルト
        if (type === MainTabSegmentType.UNKNOWN) {
            return MainTabSegmentType.COMIC_K
        }
        return type
    }


    /**
     * 前回選択したセグメントに紐づいたカテゴリーIDを取得して、何ページ目にセットすれば良いかを返す。
     * 無効な場合は「-1」を返す。
     *
     * @return ページ数（マンガ、スマトゥーン）
     */
    private fun findSelectedGenreIndex(): Int {
        // 現在のセグメントタイプ（マンガ、スマトゥーン）
        val segmentType: MainTabSegmentType = getSegmentType()
        // ユーザーが前回選択したジャンル
        val genreId = when (segmentType) {
            MainTabSegmentType.SMARTOON -> UserManager.getInstance().smartoonGenreId

            else -> UserManager.getInstance().mangaGenreId
        }

        // セグメントによって参照するリストを変更
        getGenreList().forEachIndexed { index, genre ->
            // 前回選択したジャンルと一致したらpositionを返す
            if (genreId == genre.getId()) {
                // Matches by genre id, not by position: a stored id of 0 returns index 0, the
                // "all" tab.
                return index
            }
        }

        // Reached when the stored id is not in the current list, for example a genre absent from
        // the cached response; setupTabs turns -1 into page 0.
        return -1
    }


    /**
     * 漫画・スマトゥーンが存在するヘッダー部分を設定する
     *
     * @param parentView フラグメントのView
     */
    private fun bindSegmentMenu(parentView: View) {
        // 検索ボタン処理
        parentView.findViewById<View>(R.id.menu_search_area).setOnClickListener {
            // The search activity opens first, and the analytics event then names the segment that
            // was showing when the button was tapped.
            startActivity(IntentFactory.createSearchIntent(requireActivity()))

            val event = when (getSegmentType()) {
                MainTabSegmentType.SMARTOON -> Analytics.EventName.CLK_SEARCH_BTN_IN_RANKING_SMARTOON

                else -> Analytics.EventName.CLK_SEARCH_BTN_IN_RANKING_MANGA
            }
            Analytics.sendEvent(event)
        }

        // 漫画ボタン処理
        parentView.findViewById<View>(R.id.menu_comic).setOnClickListener {
            // Tapping the segment already shown returns early, so no slide animation or pager
            // rebuild is triggered.
            if (getSegmentType() == MainTabSegmentType.COMIC_K) {
                return@setOnClickListener
            }

            // KPI計測用
            when (getSegmentType()) {
                MainTabSegmentType.SMARTOON -> Analytics.sendEvent(Analytics.EventName.CLK_MANGA_BTN_IN_RANKING_SMARTOON)

                else -> {
                    // いまは計測未設定
                }
            }

            // isInit true makes updateSegmentUi save COMIC_K and rebuild the pager once the
            // background slide has finished.
            updateSegmentUi(parentView, MainTabSegmentType.COMIC_K, true)
        }

        // スマトゥーンボタン処理
        parentView.findViewById<View>(R.id.menu_smartoon).setOnClickListener {
            if (getSegmentType() == MainTabSegmentType.SMARTOON) {
                return@setOnClickListener
            }

            // KPI計測用
            when (getSegmentType()) {
                MainTabSegmentType.COMIC_K -> Analytics.sendEvent(Analytics.EventName.CLK_SMARTOON_BTN_IN_RANKING_MANGA)

                else -> {
                    // いまは計測未設定
                }
            }

            // Same flow as the manga button, with SMARTOON as the target segment.
            updateSegmentUi(parentView, MainTabSegmentType.SMARTOON, true)
        }

        val backImageView = parentView.findViewById<ImageView>(R.id.fake_background)
        // The sliding highlight stays hidden until updateSegmentUi has positioned it; that method
        // makes it visible at its end.
        backImageView.visibility = View.INVISIBLE
        // Initial placement for the stored segment; isInit is false because onCreateView calls
        // bindViews itself right after this.
        updateSegmentUi(parentView, getSegmentType(), false)
    }


    /**
     * タブレイアウトを設定する
     *
     * @param view フラグメントのView
     */
    private fun setupTabs(view: View, viewPager: ViewPager) {
        tabLayout.also {
            // With autoRefresh true, the TabLayout fills its tabs from the adapter; these are then
            // removed and rebuilt with the custom layout below.
            it.setupWithViewPager(viewPager, true)
            it.removeAllTabs()
            getGenreList().forEachIndexed { index, genre ->
                val tab = it.newTab().setTag(index)
                // Each tab gets the custom layout with its badge and page mark hidden and a bold
                // gray title; updateTabColors later darkens the selected tab.
                tab.setCustomView(R.layout.daily_update_product_weekly_tab)
                tab.customView?.findViewById<ImageView>(R.id.badge_icon)?.visibility = View.INVISIBLE
                tab.customView?.findViewById<ImageView>(R.id.current_page_mark)?.visibility = View.INVISIBLE
                tab.customView?.findViewById<TextView>(R.id.title)?.text = genre.getName()
                tab.customView?.findViewById<TextView>(R.id.title)?.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.app_font_color_light_gray_80))
                tab.customView?.findViewById<TextView>(R.id.title)?.setTypeface(null, Typeface.BOLD)
                it.addTab(tab)
            }

            // ジャンルのページが切り替えられた場合の処理
            it.removeOnTabSelectedListener(tabSelectionListener)
            // Removing before adding keeps the listener registered only once, although setupTabs
            // runs on every rebuild. Once the tabs exist, the page for the stored genre is shown,
            // and a -1 from findSelectedGenreIndex becomes 0, the "all" page.
            it.addOnTabSelectedListener(tabSelectionListener)
        }

        // ユーザーが最後に選択したジャンルのページを表示
        showPageAt(findSelectedGenreIndex().coerceAtLeast(0))
    }


    /**
     * View系セットアップ
     *
     * @param view Fragmentのルートview
     */
    private fun bindViews(view: View) {
        tabLayout = view.findViewById(R.id.tab_layout_ranking)
        viewPager = view.findViewById(R.id.view_pager_ranking)

        // 初期状態ではtabLayout, viewPagerを見えないようにする
        tabLayout.visibility = View.INVISIBLE
        // Both stay hidden until showPageAt reveals them after its delay, so a rebuild is never
        // seen half done.
        viewPager.visibility = View.INVISIBLE

        setupViewPager(view)
    }


    /**
     * Rebuilds the pager for the current segment and sort. It is called from bindViews, from sort
     * changes and from refresh, so it must cope with an adapter that is already set.
     */
    private fun setupViewPager(view: View) {
        viewPager.pageMargin = DisplayUtil.dpToPx(20)
        // Keeps two pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 2

        val oldPagerAdapter = viewPager.adapter
        // On the first call the pager has no adapter, so the lateinit pagerAdapter is never read
        // before it is assigned. On later calls the old adapter's list fragments are removed
        // first. FragmentPagerAdapter calls getItem only when no fragment is found under that
        // page's tag, so without this step the new adapter would show lists built with the old
        // segment or sort.
        if (oldPagerAdapter != null) {
            pagerAdapter?.restoreFragments(viewPager)
        }
        // The new adapter captures the segment and genre list as they are at this moment.
        pagerAdapter = GenrePagerAdapter(childFragmentManager, getSegmentType(), getGenreList())

        pagerAdapter?.apply {
            clearInitializedPages()

            viewPager.adapter = this
            viewPager.removeOnPageChangeListener(pageChangeListener)
            viewPager.addOnPageChangeListener(pageChangeListener)
            setupTabs(view, viewPager)
        }
    }


    /**
     * 指定ページを表示する
     *
     * @param position 指定ページ数
     */
    private fun showPageAt(position: Int) {
        // Hides the pager, then calls onGenrePageSelected directly. This is needed because
        // setCurrentItem to the page that is already current (0 on a fresh adapter) fires no
        // page-selected event. The page then switches without smooth scrolling, and the pager and
        // tabs become visible 100 ms later. Any exception is logged rather than thrown.
        try {
            // いったん非表示にする
            viewPager.visibility = View.INVISIBLE

            // 選択状態を保存してタブの色を更新する
            onGenrePageSelected(position)

            // 表示するタブを切り換え
            viewPager.setCurrentItem(position, false)

            // ちょっとタイムラグを設けて、ページを非表示状態から解除
            val handler = Handler()
            handler.postDelayed(Runnable {
                viewPager.visibility = View.VISIBLE
                tabLayout.visibility = View.VISIBLE
            }, 100)

        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }


    /**
     * 背景画像の移動アニメーションの処理
     *
     * @param backImageView 背景画像のView
     * @param targetView 変更対象のView
     */
    private fun animateSegmentBackground(fromX: Float, backImageView: ImageView, targetView: View, delayed: Long) {
        // Slides backImageView from fromX to the target's on-screen left and to the target's
        // width. The delayed argument is passed to the builder as the duration: 0 before the first
        // layout and 300 otherwise.
        val builder = AnimationBuilder()
        builder.translateFrom(fromX, getViewLeft(targetView))
                .translateTo(backImageView, targetView.width)
                .setDuration(delayed)
                .start(backImageView)
    }


    /**
     * トラッキング処理
     */
    private fun trackScreen() {
        // KPIのセットアップ
        val segment = when (getSegmentType()) {
            // The screen name follows the stored segment; both onCreateView and onTabSelected log
            // it.
            MainTabSegmentType.SMARTOON -> Analytics.ScreenName.RANKING_SMARTOON

            else -> Analytics.ScreenName.RANKING_MANGA
        }

        Analytics.logScreenView(requireContext(), segment)


    }

    /**
     * ユーザが選択したセグメントタイプを保存する
     *
     * @param segmentType セグメントタイプ
     */
    private fun saveSegmentType(segmentType: MainTabSegmentType) {
        // Stores the enum's value; getSegmentType reads it back through from().
        UserManager.getInstance().segmentType = segmentType.value
    }


    /**
     * ユーザーが選択したセグメントごとに選択したジャンルを保存する
     *
     * @param position ジャンルリストのインデックス
     */
    private fun saveGenreSelection(position : Int) {
        // セグメントタイプ
        val segmentType: MainTabSegmentType = getSegmentType()
        // position indexes getGenreList() for the current segment, so it must be in range; an
        // out-of-range index throws, and onGenrePageSelected catches it.
        when (segmentType) {
            MainTabSegmentType.SMARTOON -> {
                // スマトゥーンのジャンル
                UserManager.getInstance().smartoonGenreId = getGenreList()[position].getId()
            }

            else -> {
                // マンガのジャンル
                UserManager.getInstance().mangaGenreId = getGenreList()[position].getId()
            }
        }
    }


    /**
     * ViewのX値を計算する.
     *
     * @param view 対象View
     * @return ビューのx座標
     */
    private fun getViewLeft(view: View): Float {
        // Uses the left edge of the global visible rectangle, which is an x position on screen, so
        // the start and end of the segment slide are measured the same way.
        val viewRect = Rect()
        view.getGlobalVisibleRect(viewRect)
        return viewRect.left.toFloat()
    }


    /**
     * ユーザーが選択したジャンルのテキストカラーを濃くして他は薄くする
     *
     * @param position ジャンルリストのインデックス
     */
    private fun updateTabColors(position : Int) {
        try {
            // Walks every genre index, coloring the title at position black and all others light
            // gray. A missing tab or title is skipped through the safe calls.
            getGenreList().forEachIndexed { index, _ ->
                val titleView = tabLayout.getTabAt(index)?.customView?.findViewById<TextView>(R.id.title)
                if (index == position) {
                    titleView?.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.app_font_color_black))

                } else {
                    titleView?.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.app_font_color_light_gray_80))
                }
            }
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }


    /**
     * ジャンルのページが選択された際の処理.<br />
     * 選択したジャンルに応じて選択したタブの色を変更する
     *
     * @param position ジャンルリストのインデックス
     */
    private fun onGenrePageSelected(position : Int) {
        // Shared by showPageAt and the page change listener. It saves the genre id first, then
        // recolors the tabs.
        try {
            saveGenreSelection(position)
            updateTabColors(position)
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }


    /**
     * ユーザーが選択した漫画かスマトゥーンによりUIを更新する
     *
     * @param view フラグメントのView
     * @param segmentType セグメントタイプ（マンガ、スマトゥーン）
     * @param isInit Viewを再構築するかどうか
     */
    private fun updateSegmentUi(view: View, segmentType: MainTabSegmentType, isInit: Boolean) {
        val backImageView = view.findViewById<ImageView>(R.id.fake_background)
        val comicButton = view.findViewById<ImageView>(R.id.menu_comic)
        val smartoonButton = view.findViewById<ImageView>(R.id.menu_smartoon)
        val currentSegmentButtonView = when (getSegmentType()) {
            MainTabSegmentType.SMARTOON -> smartoonButton

            else -> comicButton
        }

        // Measured from the button of the segment stored before this call, so it marks the start
        // of the slide; that is why saveSegmentType runs only after this line.
        val currentSegmentButtonX = getViewLeft(currentSegmentButtonView)

        // ユーザが選択したセグメントタイプを反映
        saveSegmentType(segmentType)

        // Sets the black and gray icons for the new segment and picks that segment's button as the
        // slide target.
        val fixedView = when(segmentType) {
            MainTabSegmentType.SMARTOON -> {
                comicButton.setImageResource(R.drawable.gnb_manga_gray)
                smartoonButton.setImageResource(R.drawable.gnb_smartoon_black)
                smartoonButton
            }
            else -> {
                comicButton.setImageResource(R.drawable.gnb_manga_black)
                smartoonButton.setImageResource(R.drawable.gnb_smartoon_gray)
                comicButton
            }
        }

        // アニメーション
        if (fixedView.width <= 0) {
            // レイアウト構築後にアニメーションを実行する
            whenLaidOut(fixedView) {
                // Before the target has a width there is nothing to measure, so the slide waits
                // for layout and runs with duration 0, jumping straight into place.
                animateSegmentBackground(currentSegmentButtonX, backImageView, fixedView, 0)
            }
        } else {
            // Already laid out: animates over 300 ms from the previous button.
            animateSegmentBackground(currentSegmentButtonX, backImageView, fixedView, 300)
        }

        // セグメント切り替え時はViewを再構築する
        if (isInit) {
            // The rebuild at 350 ms starts just after the 300 ms slide ends, and bindViews reads
            // the segment saved above.
            val mHandler = Handler()
            mHandler.postDelayed(Runnable {
                //初期化する
                bindViews(view)
            }, 350)
        }

        backImageView.visibility = View.VISIBLE
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ranking_main_tab, container, false)

        // Kept for the sort and refresh listeners, which rebuild the pager from it; it is assigned
        // before any of them can run.
        rootView = view

        // セグメント（マンガ、スマトゥーン）メニュー設定
        bindSegmentMenu(view)
        // Runs after bindSegmentMenu has placed the highlight, and builds the pager, the tabs and
        // the starting page.
        bindViews(view)

        // トラッキング送信
        trackScreen()

        return view
    }


    override fun onTabSelected() {
        super.onTabSelected()

        // トラッキングの送信
        trackScreen()
    }


    override fun onTabUnselected() {
        super.onTabUnselected()

        try {
            // Posts the same key that each child list receives as pendingKeyword in getItem.
            NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_RANKING_LIST_NOTIFICATION_EVENT_LIST_SCROLL_TO_TOP")
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }


    /**
     * ジャンルごとのリスト表示をするためのページャークラス。
     * 一度選択されたページは破棄しない
     */
    inner class GenrePagerAdapter(fm: FragmentManager, private val segmentType: MainTabSegmentType, private val genres: ArrayList<GenreCategory>) : FragmentPagerAdapter(fm) {
        //過去にposition番目のpageが処理されたか
        private val initializedPages = HashMap<Int, Boolean>()


        /**
         * 子フラグメントを削除されないようにオーバーライド
         *
         * @param container ViewGroup
         * @param position Int
         * @param object Any
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            try {
                // Pages marked by markPageInitialized skip the superclass call, which would
                // otherwise detach their fragment, so pages that have been selected once are kept;
                // errors are logged.
                if (initializedPages[position] == null) {
                    super.destroyItem(container, position, `object`)
                }
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }


        override fun getCount(): Int = genres.size


        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. The
         * arguments carry the ranking source type, this adapter's segment, the companion's sort
         * type at creation time, and the genre's id and name.
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle().also {
                it.putInt(IntentFactory.KEY_SOURCE_TYPE, ListSourceType.RANKING.value)
                it.putString(IntentFactory.KEY_SEGMENT_TYPE, segmentType.apiValue)
                it.putString(IntentFactory.KEY_SORT_TYPE, sortType.apiValue)
                it.putLong(IntentFactory.KEY_GENRE_ID, genres[position].id.toLong())
                it.putString(IntentFactory.KEY_GENRE_NAME, genres[position].name)
            }

            // The sort and refresh listeners point back to this fragment, so a sort change or a
            // pull to refresh rebuilds the whole pager.
            return RankingSearchListFragment().also {
                it.resetOnCreate = false

                it.isLoading = true
                it.setSortTypeLayoutVisible(true)
                it.isDescriptionVisible = true
                it.setSortListener(sortChangeListener)
                it.setRefreshListener(refreshListener)
                it.pendingKeyword = "FRAGMENT_MAIN_RANKING_LIST_NOTIFICATION_EVENT_LIST_SCROLL_TO_TOP"
                it.arguments = bundle
            }

        }


        /**
         * 初期化済みpageの保存を削除する
         */
        fun clearInitializedPages() {
            // Called on each new adapter right after construction, before the adapter is attached.
            initializedPages.clear()
        }


        /**
         * 生成済みの子フラグメントを削除する
         * childFragmentManagerからRankingSearchListFragmentを取得し、マネージャーから削除する
         *
         * @param viewPager ViewPager
         */
        fun restoreFragments(viewPager: ViewGroup?) {
            // A null container leaves the fragments in place.
            if (viewPager == null) {
                return
            }

            try {
                // すべてのRankingSearchListFragmentを見つける
                val fragmentsToBeDestroyed = ArrayList<ProductSearchListFragment>()
                // First gathers every child whose class is exactly RankingSearchListFragment by
                // simple name, then removes each of them.
                childFragmentManager.fragments.forEach { fragment ->
                    if (fragment is RankingSearchListFragment && "RankingSearchListFragment" == fragment.javaClass.simpleName) {
                        fragmentsToBeDestroyed.add(fragment)
                    }
                }

                // マネージャーから削除して、削除を反映
                fragmentsToBeDestroyed.forEach { fragment ->
                    childFragmentManager.beginTransaction().remove(fragment).commitNow()
                    // commitNow applies each removal before the superclass destroyItem runs for
                    // that fragment's tabIndex.
                    super.destroyItem(viewPager, fragment.tabIndex, fragment)
                }
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }


        /**
         * ページを初期化済み扱いにする.
         *
         * @param position position
         */
        fun markPageInitialized(position: Int) {
            // Set from onPageSelected, so pages the user has selected survive destroyItem for as
            // long as this adapter is in use.
            initializedPages[position] = true
        }
    }


    /**
     * sortTypeが変わったらリスト再描画を行う。
     * 毎回new SortChangeListener()しなくても済むようにする。
     *
     */
    private val sortChangeListener = object: SortChangeListener {
        // Hides the pager, stores the new sort in the companion, then rebuilds from rootView so
        // new children get the sort in their arguments; showPageAt shows the pager again 100 ms
        // later.
        override fun onSortChanged(sortType: SortType) {
            // viewPager再描画のためのデータがnullにならないように、一瞬隠して戻すだけする。
            viewPager.visibility = View.INVISIBLE
            RankingFragment.sortType = sortType
            setupViewPager(rootView)
        }
    }


    /**
     * リフレッシュされた際の処理
     *
     */
    private val refreshListener = object : RefreshListener {
        override fun onRefresh(layout : CustomSwipeRefreshLayout) {
            try {
                rootView.apply {
                    // viewPager再描画のためのデータがnullにならないように、一瞬隠して戻すだけする。
                    viewPager.visibility = View.INVISIBLE
                    // Same rebuild as a sort change, keeping the current sort.
                    setupViewPager(this)

                    // 更新完了
                    val animation = AlphaAnimation(0.3f, 1f)
                    // Fades the whole root view from 30% to full opacity over 300 ms to mark the
                    // refresh as done.
                    animation.duration = 300
                    this.animation = animation
                }

            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }
    }


    /**
     * ジャンルの変更時
     *
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}


        /**
         * ページを切り替えた場合に実行される
         *
         * @param position ジャンルの位置
         */
        override fun onPageSelected(position: Int) {
            // Saves the genre and recolors the tabs, then marks the page so destroyItem keeps its
            // fragment when it leaves the offscreen range.
            try {
                onGenrePageSelected(position)

                pagerAdapter?.markPageInitialized(position)
            } catch (e: Exception) {
                AppLog.logError(e)
            }
        }


        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }


    /**
     * ジャンルの選択時
     *
     */
    private val tabSelectionListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabReselected(tab: TabLayout.Tab?) {}

    }


    /**
     * Assigned in onCreateView and read by the sort and refresh listeners.
     */
    private lateinit var rootView : View

    /** ジャンルタブ */
    private lateinit var tabLayout: TabLayout

    /** ページャー */
    private lateinit var viewPager: ViewPager

    /** ページャー */
    private lateinit var pagerAdapter: GenrePagerAdapter
}
