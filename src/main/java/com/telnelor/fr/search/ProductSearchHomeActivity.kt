/*
 * Runs a search screen with three views: a home list of recommendations, an input panel that shows
 * keyword history or live suggestions, and a two-page result pager with product and author tabs.
 * The view model holds the state; this activity collects its home state, keyword, mode, suggest
 * and search flows only while STARTED and turns each emission into list items or fragment updates.
 * Typing pushes the trimmed text to the view model, which feeds suggestions back through
 * requestSuggest. A keyword is submitted (by the editor action or by tapping a history row or
 * author suggestion) through dismissKeyboard(hideSuggest = true), which calls search; results then
 * reach applySearchCommon, and scheduleTabSwitch picks the page. showSearchInput must build the
 * tabs and pager before any result arrives, because applySearchCommon writes to those lateinit
 * views and fragments.
 */
package com.telnelor.fr.search

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.base.SearchScreen
import com.telnelor.fr.data.entities.search.CategoryTypeAdapter
import com.telnelor.fr.data.entities.search.SearchCommon
import com.telnelor.fr.data.entities.search.SearchProduct
import com.telnelor.fr.data.entities.search.SuggestAuthor
import com.telnelor.fr.data.entities.search.SuggestProduct
import com.telnelor.fr.search.domain.SearchHome
import com.telnelor.fr.search.fragment.KeywordSearchFragment
import com.telnelor.fr.vo.Genre
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import analytics.Analytics.ScreenName
import analytics.ApiCache
import analytics.IntentNavigator
import analytics.UserPreferences
import app.binding.SearchTabBinding
import kotlinx.coroutines.launch
import org.json.JSONArray
import app.cache.ProductIdParser
import res.R
import app.recommend2.SearchHomeAdapter
import searchhome.SearchProductEvent
import searchhome.SearchSuggestEvent
import app.model2.HomeSection
import app.model2.SectionTypes
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint
import bl.AppLog
import app.common.utils.DimenUtils
import app.common.utils.GsonJsonParser
import app.common.utils.LeadingSpaceFilter
import app.common.utils.showIf

/**
 * The layout is built in onSetup, not onCreate; onCreate only discards saved state and registers
 * the back callback.
 */
class ProductSearchHomeActivity : BaseActivity() {


    /**
     * Scoped to this activity, so the same instance and its flows outlive each call to startSearch
     * or showSearchInput.
     */
    private val viewModel: ProductSearchHomeViewModel by viewModels()

    private lateinit var binding: SearchTabBinding

    /**
     * While true, the custom app bar behavior refuses nested scrolls and swallows touches, so the
     * bar stays where startSearch or showSearchInput put it.
     */
    private var appBarLocked = false

    /**
     * Set by an author suggestion tap; switchTabIfKeyboardHidden reads it once to open page 1 and
     * then clears it.
     */
    private var pendingAuthorTab = false
    /**
     * True while the trimmed input is empty; suggest results that arrive in that state are dropped
     * instead of covering the history list.
     */
    private var inputEmpty = false
    private lateinit var productTab: TabLayout.Tab
    private lateinit var authorTab: TabLayout.Tab
    private lateinit var resultAdapter: SearchHomeAdapter
    /**
     * Starting list handed to resultAdapter; applySearchHome later replaces the adapter's items
     * with a new list rather than filling this one.
     */
    private var listItems: ArrayList<ItemData> = ArrayList()
    /**
     * Turned off when a keyword is submitted, so the text written into the field by a tap does not
     * start a new suggest request; resetSearchState turns it back on.
     */
    private var suggestEnabled = true
    /**
     * These three flags make sure the collectors, the text watcher and the history scroll listener
     * are added once, because startSearch, showSearchInput and showSearchHistory run many times.
     */
    private var searchEventObserversStarted = false
    private var keywordWatcherAdded = false
    private var historyScrollListenerAdded = false

    /**
     * Tags on the two tabs; the product tab is added at index 0 and the author tab at 1, matching
     * the pager order.
     */
    private val productTag = "PRODUCT"
    private val authorTag = "AUTHOR_NAME"

    /**
     * Local copy of viewModel.searchMode, kept current by observeSearchMode; it is compared before
     * each setSearchMode so a screen view is logged only when the mode changes.
     */
    private var searchMode: SearchScreen = SearchScreen.SEARCH

    /**
     * Latest results per tab; their sizes decide which page scheduleTabSwitch opens and whether
     * startSearch must clear the fragments.
     */
    private var productResults: MutableList<SearchProduct> = ArrayList()
    private var authorResults: MutableList<SearchProduct> = ArrayList()

    private lateinit var productTabTitle: TextView
    private lateinit var authorTabTitle: TextView

    private lateinit var productKeywordFragment: KeywordSearchFragment
    private lateinit var authorKeywordFragment: KeywordSearchFragment

    /**
     * Item type to layout map shared by every SearchHomeAdapter this activity creates.
     */
    private var viewTypeMap: HashMap<ListItemType, Int> = HashMap<ListItemType, Int>()

    /**
     * Turns each cached genre JSON object into a Genre in applySearchHome.
     */
    private val genreMapper = GsonJsonParser(CategoryTypeAdapter())

    // Leaves the keyword input and goes back to the search home while the input panel is shown.
    private val backCallback = object : OnBackPressedCallback(false) {
        // The callback is created disabled, so back finishes the activity normally until
        // setLoading(true) turns it on; the visibility check makes it do nothing if the panel is
        // already hidden.
        override fun handleOnBackPressed() {
            if (binding.filterContainer.visibility == View.VISIBLE) {
                startSearch()
            }
        }
    }

    /**
     * Observers of home state and mode start before startSearch so the first mode change is
     * mirrored; initViewTypeMap fills the map before the adapter is built from it, and the home
     * data is requested last.
     */
    override fun onSetup() {
        super.onSetup()
        binding = SearchTabBinding.inflate(layoutInflater)
        setContentView(binding.root)

        observeSearchUiState()
        observeSearchMode()

        setupBackButton()
        setupAppBarBehavior()
        setupRefreshLayout()

        initViewTypeMap()
        setupRecyclerView()


        startSearch()
        viewModel.loadSearchHome()
    }



    /**
     * Returns to the home list. It logs the SEARCH screen only when leaving another mode, starts
     * the suggest, search and keyword collectors on the first call, and empties any earlier
     * results so the tabs hold no stale lists the next time the panel opens.
     */
    private fun startSearch() {
        try {
            if (searchMode != SearchScreen.SEARCH) {
                Analytics.logScreenView(this, ScreenName.SEARCH)
            }
            viewModel.setSearchMode(SearchScreen.SEARCH)
            expandAppBar()
            appBarLocked = true
            // hideSuggest is false, so this only hides the keyboard and never starts a search.
            dismissKeyboard(hideSuggest = false)
            if (!searchEventObserversStarted) {
                searchEventObserversStarted = true
                observeSearchSuggestEvent()
                observeSearchProductEvent()
                observeKeywordInput()
            }

            binding.headerContainer.visibility = View.VISIBLE
            // The menu button hides the header and opens the input panel; the listener is set
            // again on each call with the same effect.
            binding.menuButton.setOnClickListener {
                binding.headerContainer.visibility = View.GONE
                showSearchInput()
            }
            binding.filterContainer.visibility = View.GONE
            binding.resultList.scrollToPosition(0)
            binding.resultList.visibility = View.VISIBLE
            // Both checks are needed because the fragments are only created in setupViewPager, the
            // first time the input panel opens; a count of 0 with an empty list resets the page.
            if (productResults.size > 0 && this::productKeywordFragment.isInitialized) {
                productResults.clear()
                productKeywordFragment.showSearchResults(
                    binding.keywordSearchInputKeywordEditText.text.toString(),
                    0,
                    productResults
                )
            }
            if (authorResults.size > 0 && this::authorKeywordFragment.isInitialized) {
                authorResults.clear()
                authorKeywordFragment.showSearchResults(
                    binding.keywordSearchInputKeywordEditText.text.toString(),
                    0,
                    authorResults
                )
            }
            // Turns off the back callback, so back now leaves the activity.
            setLoading(false)
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
            setLoading(false)
        }
    }

    /**
     * Rebuilds both tabs each time the panel opens; removeAllTabs and clearOnTabSelectedListeners
     * keep repeat calls from stacking tabs or listeners. Tab titles go back to plain labels here
     * until applySearchCommon writes counts into them.
     */
    private fun setupTabs() {
        try {
            productTab = binding.tabLayoutKeywordSearchView.newTab().setTag(productTag)
            authorTab = binding.tabLayoutKeywordSearchView.newTab().setTag(authorTag)

            binding.tabLayoutKeywordSearchView.removeAllTabs()
            binding.tabLayoutKeywordSearchView.addTab(productTab, 0)
            binding.tabLayoutKeywordSearchView.addTab(authorTab, 1)

            productTab.setCustomView(R.layout.keyword_search_tab_product)
            authorTab.setCustomView(R.layout.keyword_search_tab_author_name)

            val productTabView = productTab.customView
            // customView was just set from a layout, so the non-null assertion holds as long as
            // that layout inflates.
            productTabTitle = productTabView!!.findViewById(R.id.title)

            val authorTabView = authorTab.customView
            authorTabTitle = authorTabView!!.findViewById(R.id.title)

            productTabTitle.text = getString(R.string.main_keyword_search_tab_product)
            authorTabTitle.text = getString(R.string.main_keyword_search_tab_author_name)

            binding.tabLayoutKeywordSearchView.clearOnTabSelectedListeners()
            binding.tabLayoutKeywordSearchView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    dismissKeyboard(hideSuggest = false)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    dismissKeyboard(hideSuggest = false)
                    // Tab selection moves the pager, and the pager listener selects the tab back;
                    // the loop stops because selecting the current tab only fires onTabReselected
                    // and setting the current page again fires no onPageSelected.
                    binding.pager.currentItem = tab!!.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    dismissKeyboard(hideSuggest = false)
                }

            })
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
        }
    }

    /**
     * Clears the result lists and creates each fragment once, reusing it on later openings; a new
     * adapter is set on each call, and page 0 is shown first.
     */
    private fun setupViewPager() {
        productResults.clear()
        authorResults.clear()
        if (!this::productKeywordFragment.isInitialized) {
            productKeywordFragment = KeywordSearchFragment()
            productKeywordFragment.setProductListType(ProductListType.KEYWORD_SEARCH_FOR_PRODUCT)
        }

        if (!this::authorKeywordFragment.isInitialized) {
            authorKeywordFragment = KeywordSearchFragment()
            authorKeywordFragment.setProductListType(ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME)
        }

        binding.pager.clearOnPageChangeListeners()
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                AppLog.debug("page selected at $position")
                val tab = binding.tabLayoutKeywordSearchView.getTabAt(position)
                tab?.select()
                // Keeps the bold and colored title on the page now shown, whether it came from a
                // swipe or a tab tap.
                updateTabTitleStyle(position)
                dismissKeyboard(hideSuggest = false)
            }
        })
        // A limit of 2 keeps both pages alive, so applySearchCommon can update the page that is
        // not on screen.
        binding.pager.offscreenPageLimit = 2
        binding.pager.pageMargin = DimenUtils.dpToPx(20)
        binding.pager.adapter = KeywordPagerAdapter(
            supportFragmentManager,
            productKeywordFragment,
            authorKeywordFragment
        )
        binding.pager.currentItem = 0
    }

    /**
     * Home list adapter; it receives the map by reference, so later changes to viewTypeMap still
     * reach it.
     */
    private fun setupRecyclerView() {
        resultAdapter = SearchHomeAdapter(this, listItems, viewTypeMap)
        binding.resultList.adapter = resultAdapter
    }

    /**
     * Builds the suggest list as a product title row, the product rows, an author title row, then
     * the author rows. Both title rows are always added, even when a list is empty. For example, 2
     * products and 1 author give 5 items: title, p1, p2, title, a1.
     */
    private fun buildSuggestItems(
        productSuggests: List<SuggestProduct>,
        authorSuggests: List<SuggestAuthor>
    ): ArrayList<ItemData> {
        val items = ArrayList<ItemData>()

        // Product suggests
        items.add(buildSuggestTitle(R.string.product_search_suggest_title_product))
        val productItems = productSuggests.map { product ->
            buildProductSuggestItem(product) { view ->
                onProductSuggestClick(product, view)
            }
        }
        items.addAll(productItems)

        // Author suggests
        items.add(buildSuggestTitle(R.string.product_search_suggest_title_author))
        val authorItems = authorSuggests.map { author ->
            buildAuthorSuggestItem(author) { view ->
                onAuthorSuggestClick(author, view)
            }
        }
        items.addAll(authorItems)

        return items
    }

    /**
     * Opens the product from the suggestion's scheme instead of running a search, stores the
     * suggestion title in history (false flag; onHistoryDeleteClick passes true), logs the typed
     * text rather than the suggestion, and records a suggest-to-product-home transition using the
     * id taken from the scheme.
     */
    private fun onProductSuggestClick(suggestProductItem: SuggestProduct, view: View) {
        dismissKeyboard(false)
        IntentNavigator.openUrlWithParam(view.context, suggestProductItem.scheme, "keyword_search_result")
        UserPreferences.getInstance().updateSearchKeywordHistory(
            suggestProductItem.title.trim(),
            false
        )
        Analytics.logEventWithParams(
            EventName.TEXT_IN_SEARCH,
            hashMapOf(ParamKey.PARAMS to binding.keywordSearchInputKeywordEditText.text.toString())
        )
        Analytics.logEventWithParams(
            EventName.CLK_PRODUCT_IN_SEARCH_SUGGEST,
            HashMap()
        )
        AnalyticsTracker.trackTransition(
            StartPoint(SectionTypes.SearchMode.SUGGEST.value),
            EndPoint(
                HomeSection.PRODUCT_HOME.value,
                ProductIdParser.extractProductId(suggestProductItem.scheme)
            ),
            ActionType.CLICK
        )
    }

    /**
     * Turns an author tap into a keyword search: the name is written into the field with
     * suggestions off, so the watcher does not start a suggest request, and dismissKeyboard(true)
     * runs search("N", name). pendingAuthorTab makes the next tab switch land on the author page.
     */
    private fun onAuthorSuggestClick(suggestAuthorItem: SuggestAuthor, view: View) {
        Analytics.logEventWithParams(
            EventName.TEXT_IN_SEARCH,
            hashMapOf(ParamKey.PARAMS to binding.keywordSearchInputKeywordEditText.text.toString())
        )
        Analytics.logEventWithParams(
            EventName.CLK_AUTHOR_IN_SEARCH_SUGGEST,
            HashMap()
        )
        pendingAuthorTab = true
        suggestEnabled = false
        binding.keywordSearchInputKeywordEditText.setText(suggestAuthorItem.name)
        dismissKeyboard(hideSuggest = true)
        hideSuggestList()
    }

    /**
     * Clearing first lets this run again without leftover entries; it covers every item type this
     * activity builds plus the common header, list item and empty-error rows.
     */
    private fun initViewTypeMap() {
        viewTypeMap.clear()
        viewTypeMap.put(ListItemType.COMM_HEADER, R.layout.comm_header)
        viewTypeMap.put(ListItemType.COMM_LIST_ITEM, R.layout.comm_list_item)
        viewTypeMap.put(ListItemType.COMM_ERROR_FOR_DATA_EMPTY, R.layout.comm_error_for_data_empty)
        viewTypeMap.put(
            ListItemType.SEARCH_HOME_LIST_ITEM_SEARCHED_PRODUCT_INFO,
            R.layout.search_home_list_item_searched_product_info
        )
        viewTypeMap.put(
            ListItemType.SEARCH_HOME_LIST_ITEM_WORD_LINK_INFO,
            R.layout.search_home_list_item_word_link_info
        )
        viewTypeMap.put(
            ListItemType.SEARCH_HOME_LIST_ITEM_GENRE_WORD_LINK_INFO,
            R.layout.search_home_list_item_genre_word_link_info
        )
        viewTypeMap.put(
            ListItemType.SEARCH_HOME_LIST_ITEM_GENRE_INFO,
            R.layout.search_home_list_item_genre_info
        )
        viewTypeMap.put(
            ListItemType.SEARCH_HOME_LIST_ITEM_SERIES_INFO,
            R.layout.search_home_list_item_series_info
        )
        viewTypeMap.put(ListItemType.COMM_LIST_ITEM_DIVIDER, R.layout.comm_list_item_divider)
        viewTypeMap.put(
            ListItemType.SEARCH_HOME_LIST_ITEM_SEARCH_KEYWORD_HISTORY,
            R.layout.search_home_list_item_search_keyword_history
        )
        viewTypeMap.put(
            ListItemType.SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_TITLE,
            R.layout.search_home_list_item_for_suggest_title
        )
        viewTypeMap.put(
            ListItemType.SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_ITEM,
            R.layout.search_home_list_item_for_suggest_item
        )
    }

    /**
     * Only Success states are applied; any other state leaves the home list as it was.
     */
    private fun observeSearchUiState() {
        lifecycleScope.launch {
            viewModel.searchHomeState
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { state ->
                    if (state is SearchHomeState.Success) {
                        applySearchHome(state.searchHome)
                    }
                }
        }
    }
    /**
     * Each keyword emitted by the view model becomes a suggest request, which requestSuggest drops
     * while suggestEnabled is false.
     */
    private fun observeKeywordInput() {
        lifecycleScope.launch {
            viewModel.keyword
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { keyword ->
                    requestSuggest(keyword)
                }
        }
    }


    /**
     * Mirrors the view model's mode into searchMode for screen view logging and onResume.
     */
    private fun observeSearchMode() {
        lifecycleScope.launch {
            viewModel.searchMode
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { searchScreen ->
                    searchMode = searchScreen
                }
        }
    }

    /**
     * Builds the home list in a fixed order and leaves out any section whose data is empty. For
     * example, recommendations present, no words, 3 cached genres, two genre word links of which
     * one is empty, and some series give: searched product, divider, genres, one genre word link,
     * divider, series. The same divider item is reused at each spot.
     */
    private fun applySearchHome(searchHome: SearchHome) {
        try {
            // The state flow can emit while the activity is finishing; nothing is drawn then.
            if (isFinishing) return
            val items = ArrayList<ItemData>()
            val divider = ItemData(ListItemType.COMM_LIST_ITEM_DIVIDER)
            val searchedProductInfo = ItemData(ListItemType.SEARCH_HOME_LIST_ITEM_SEARCHED_PRODUCT_INFO)
            searchedProductInfo.title = searchHome.searchMainProduct.title
            searchedProductInfo.subtitle = searchHome.searchMainProduct.description
            searchedProductInfo.tag = searchHome.searchMainProduct.recommendProducts
            if (searchHome.searchMainProduct.recommendProducts.isNotEmpty()) {
                items.add(searchedProductInfo)
                items.add(divider)
            }
            val wordLinkInfo = ItemData(ListItemType.SEARCH_HOME_LIST_ITEM_WORD_LINK_INFO)
            wordLinkInfo.title = searchHome.wordLink.title
            wordLinkInfo.tag = searchHome.wordLink.wordList
            if (searchHome.wordLink.wordList.isNotEmpty()) {
                items.add(wordLinkInfo)
                items.add(divider)
            }
            val genres = ItemData(ListItemType.SEARCH_HOME_LIST_ITEM_GENRE_INFO)
            val mainGenreRaw = ApiCache.getInstance()
                .getCachedResponse(ApiCache.ApiCacheKey.getMainGenreList)
            // A missing or malformed cached genre list is treated as empty, so only the genre
            // section is left out.
            val mainGenreArray = try {
                JSONArray(mainGenreRaw)
            } catch (ex: Exception) {
                AppLog.recordThrowable(ex)
                JSONArray()
            }
            val mainGenreList = ArrayList<Genre>()
            // Entries for which genreMapper returns null are skipped, so the list can be shorter
            // than the cached array.
            for (i in 0 until mainGenreArray.length()) {
                val genre: Genre? = genreMapper.fromJson(
                    mainGenreArray.optJSONObject(i).toString(),
                    Genre::class
                )
                if (genre != null) {
                    mainGenreList.add(genre)
                }
            }
            // The section depends on the raw array length, so it is shown even if no entry parsed
            // into a Genre.
            if (mainGenreArray.length() > 0) {
                genres.title = getString(R.string.main_search_fragment_title_genre)
                genres.tag = mainGenreList
                items.add(genres)
            }
            // Counts only genre word links with genres, so a single divider follows the group and
            // none is added when all are empty.
            var wordLinkCount = 0
            searchHome.genreWordLinks.forEachIndexed { _, wordLink ->
                val genreWordLinkInfo =
                    ItemData(ListItemType.SEARCH_HOME_LIST_ITEM_GENRE_WORD_LINK_INFO)
                genreWordLinkInfo.title = wordLink.title
                genreWordLinkInfo.tag = wordLink.genreList
                if (wordLink.genreList.isNotEmpty()) {
                    items.add(genreWordLinkInfo)
                    wordLinkCount++
                }
            }
            if (wordLinkCount > 0) {
                items.add(divider)
            }
            val seriesInfo = ItemData(ListItemType.SEARCH_HOME_LIST_ITEM_SERIES_INFO)
            seriesInfo.title = getString(R.string.product_search_home_series_info_title)
            seriesInfo.tag = searchHome.series
            if (searchHome.series.isNotEmpty()) {
                items.add(seriesInfo)
            }
            resultAdapter.items = items
            resultAdapter.notifyDataSetChanged()
            // Pull-to-refresh ends here on success: the spinner stops and a 300 ms fade from 0.3
            // to full alpha is attached to the layout.
            if (binding.refreshLayout.isRefreshing) {
                binding.refreshLayout.isRefreshing = false
                val animation = AlphaAnimation(0.3f, 1.0f)
                animation.duration = 300
                binding.refreshLayout.animation = animation
            }
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
        }
    }

    /**
     * Used for the view model keyword, the empty check in the watcher and the suggest query, so
     * all three see the same text.
     */
    private fun trimKeyword(text: String): String =
        text.trim()

    /**
     * Synchronized on the activity. A blank keyword only cancels the running search. Otherwise the
     * earlier search is cancelled before the view model gets the new keyword, the type and trimmed
     * keyword are kept for applySearchCommon, and type "N" also stores the keyword in history.
     * dismissKeyboard is the only caller here and always passes "N".
     */
    @Synchronized
    private fun search(type: String, keyword: String) {
        try {
            val trimmedText = keyword.trim()
            if (trimmedText.isEmpty()) {
                viewModel.cancelSearch()
                return
            }

            val args = HashMap<String, String>()
            args["word"] = keyword.trim()
            args["search_type"] = "B"
            args["page"] = "1"

            viewModel.cancelSearch()
            cancelAll()
            viewModel.onKeywordSearchEntered(keyword)

            // applySearchCommon skips the empty-result recommendations when this is "Y".
            lastSearchType = type
            lastKeyword = keyword.trim()

            if (type == "N" && keyword.isNotEmpty()) {
                UserPreferences.getInstance()
                    .updateSearchKeywordHistory(keyword.trim(), false)
            }
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
        }
    }

    /**
     * Synchronized on the activity, like search. Suggestions stay off from a submission until
     * resetSearchState runs again.
     */
    @Synchronized
    private fun requestSuggest(keyword: String) {
        try {
            if (!suggestEnabled) return
            viewModel.onSuggestKeywordChanged(keyword)
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
        }
    }

    /**
     * Cleared by resetSearchState each time the panel opens or the input is tapped.
     */
    private var lastSearchType: String = ""
    private var lastKeyword: String = ""

    /**
     * Runs when the panel opens and when the input is tapped, so a fresh edit can get suggestions
     * again after a submission.
     */
    private fun resetSearchState() {
        lastSearchType = ""
        lastKeyword = ""
        inputEmpty = false
        suggestEnabled = true
    }

    /**
     * The tab choice runs 100 ms later on a Handler bound to the calling thread's looper, after
     * the current event has been handled.
     */
    private fun scheduleTabSwitch() {
        try {
            Handler().postDelayed({
                switchTabIfKeyboardHidden()
            }, 100L)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    // Picks the result tab once the keyboard no longer takes input.
    private fun switchTabIfKeyboardHidden() {
        // If the keyboard still takes text nothing changes and pendingAuthorTab stays set.
        // Otherwise: a pending author tap opens page 1 once; no products but some authors opens
        // page 1; anything else opens page 0. For example, 0 products and 3 authors gives page 1,
        // while 2 products and 3 authors gives page 0.
        val imm = AppGlobalApplication.getInstance()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (!imm.isAcceptingText) {
            if (pendingAuthorTab) {
                binding.pager.currentItem = 1
                pendingAuthorTab = false
            } else if (productResults.size == 0 && authorResults.size > 0) {
                binding.pager.currentItem = 1
            } else {
                binding.pager.currentItem = 0
            }
        }
    }

    private fun collapseAppBar() {
        binding.appBar.setExpanded(false)
    }

    private fun expandAppBar() {
        binding.appBar.setExpanded(true)
    }

    /**
     * Pull-to-refresh reloads the home data; applySearchHome stops the spinner when a Success
     * state arrives.
     */
    private fun setupRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener {
            viewModel.loadSearchHome()
        }
    }



    /**
     * Adds the watcher that keeps the view model and clear button in step with the field. The
     * clear button follows the raw length, while the view model and the empty check use the
     * trimmed text. For example, "ab " shows the button, sends "ab" and sets inputEmpty to false.
     */
    private fun addKeywordTextWatcher(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateClearButtonVisibility(s?.length ?: 0)
                val trimmed = trimKeyword(s.toString())
                viewModel.updateSearchKeywordText(trimmed)
                if (trimmed.isEmpty()) {
                    inputEmpty = true
                    // An emptied field cancels any search and brings the history list back.
                    resetSearchInput()
                } else {
                    inputEmpty = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * Shared by the text watcher and the focus listener whenever the trimmed input is empty.
     */
    private fun resetSearchInput() {
        viewModel.cancelSearch()
        showSearchHistory()
    }

    /**
     * Undoes dismissKeyboard, which turns focusability off, before asking for focus and the soft
     * keyboard.
     */
    private fun focusInputAndShowKeyboard() {
        try {
            binding.keywordSearchInputKeywordEditText.isFocusable = true
            binding.keywordSearchInputKeywordEditText.isFocusableInTouchMode = true
            binding.keywordSearchInputKeywordEditText.requestFocus()
            val imm = AppGlobalApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.keywordSearchInputKeywordEditText, 1)
            imm.showSoftInput(binding.keywordSearchInputKeywordEditText, 0)
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
        }
    }

    private fun updateClearButtonVisibility(count: Int) {
        binding.keywordSearchInputKeywordClearButton.showIf { count > 0 }
    }

    /**
     * Its only effect is to turn the back callback on or off; it is true only while the input
     * panel is shown.
     */
    private fun setLoading(loading: Boolean) {
        backCallback.isEnabled = loading
    }

    private fun sendScreenView() {
        AnalyticsTracker.trackScreen(HomeSection.SEARCH.value)
    }

    /**
     * The titles are lateinit views made in setupTabs, and page callbacks can come before that or
     * while finishing, so the method returns early then. The selected tab gets bold orange_red and
     * the other normal grey_pale; positions other than 0 and 1 change nothing.
     */
    private fun updateTabTitleStyle(position: Int) {
        if (!this::productTabTitle.isInitialized ||
            !this::authorTabTitle.isInitialized ||
            this.isFinishing
        ) {
            return
        }
        when (position) {
            0 -> {
                productTabTitle.setTypeface(null, Typeface.BOLD)
                authorTabTitle.setTypeface(null, Typeface.NORMAL)
                productTabTitle.setTextColor(ContextCompat.getColor(this,
                    R.color.orange_red))
                authorTabTitle.setTextColor(ContextCompat.getColor(this,
                    R.color.grey_pale))
            }

            1 -> {
                productTabTitle.setTypeface(null, Typeface.NORMAL)
                authorTabTitle.setTypeface(null, Typeface.BOLD)
                productTabTitle.setTextColor(ContextCompat.getColor(this,
                    R.color.grey_pale))
                authorTabTitle.setTextColor(ContextCompat.getColor(this,
                    R.color.orange_red))
            }
        }
    }


    /**
     * Applies one search response. The fields get copies of both lists while the fragments receive
     * the original lists with their totals, and the tab titles show the counts through format
     * strings. Then the page choice is scheduled. Unless the last search type was "Y", an empty
     * tab shows the home recommendations, and the tab row and swiping are on only if at least one
     * list has items.
     */
    private fun applySearchCommon(searchCommon: SearchCommon) {
        val keyword = searchCommon.word
        val productCount = searchCommon.titleProductsTotalCount
        val authorCount = searchCommon.authorProductsTotalCount
        this.productResults = searchCommon.titleProducts.toMutableList()
        this.authorResults = searchCommon.authorProducts.toMutableList()
        this.productKeywordFragment.showSearchResults(
            keyword,
            productCount,
            searchCommon.titleProducts
        )
        this.authorKeywordFragment.showSearchResults(
            keyword,
            authorCount,
            searchCommon.authorProducts
        )
        this.productTabTitle.text = String.format(
            getString(R.string.main_keyword_search_tab_product_total_count),
            productCount
        )
        this.authorTabTitle.text = String.format(
            getString(R.string.main_keyword_search_tab_author_total_count),
            authorCount
        )

        scheduleTabSwitch()
        if (lastSearchType == "Y") {
            return
        }
        // The recommendations come from the current home state, or an empty list if the home data
        // never loaded.
        val state = viewModel.searchHomeState.value
        val recommendations =
            if (state is SearchHomeState.Success) state.searchHome.searchMainProduct.recommendProducts else emptyList()
        // For example, no title products and 4 author products: the product page shows
        // recommendations, tabs and swiping are on, and the scheduled switch opens page 1.
        if (searchCommon.titleProducts.isEmpty()) {
            this.productKeywordFragment.showRecommendations(recommendations)
        }
        if (searchCommon.authorProducts.isEmpty()) {
            this.authorKeywordFragment.showRecommendations(recommendations)
        }
        binding.tabLayoutKeywordSearchView.showIf {
            searchCommon.titleProducts.isNotEmpty() || searchCommon.authorProducts.isNotEmpty()
        }
        binding.pager.setIsSwipeEnabled(searchCommon.titleProducts.isNotEmpty() || searchCommon.authorProducts.isNotEmpty())
    }


    private fun hideSuggestList() {
        binding.suggestContainer.visibility = View.GONE
    }

    /**
     * Always hides the keyboard and makes the field unfocusable. Only with hideSuggest true and a
     * non-blank trimmed keyword does it switch to result mode and call search, which makes this
     * the single submission path. The many callers that pass false only hide the keyboard.
     */
    private fun dismissKeyboard(hideSuggest: Boolean = false) {
        try {
            val imm = AppGlobalApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.keywordSearchInputKeywordEditText.windowToken, 0)
            binding.keywordSearchInputKeywordEditText.isFocusable = false
            binding.keywordSearchInputKeywordEditText.isFocusableInTouchMode = false
            val keywordLength = binding.keywordSearchInputKeywordEditText.text?.toString()?.trim()?.length
            if (keywordLength!! > 0 && hideSuggest) {
                // The result screen view is logged only when coming from another mode.
                if (searchMode != SearchScreen.KEYWORD_SEARCH_RESULT) {
                    Analytics.logScreenView(
                        this,
                        ScreenName.SEARCH_RESULT
                    )
                }
                viewModel.setSearchMode(SearchScreen.KEYWORD_SEARCH_RESULT)
                search("N", binding.keywordSearchInputKeywordEditText.text.toString().trim())
            }
            if (hideSuggest) {
                hideSuggestList()
            }
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
        }
    }

    /**
     * Replaces the app bar behavior. When locked, nested scrolls from the list cannot move the
     * bar, and touches on the bar are consumed before the default drag handling.
     */
    private fun setupAppBarBehavior() {
        val headerParams = binding.appBar.layoutParams as CoordinatorLayout.LayoutParams
        headerParams.behavior = object : AppBarLayout.Behavior() {
            override fun onStartNestedScroll(
                parent: CoordinatorLayout,
                child: AppBarLayout,
                directTargetChild: View,
                target: View,
                nestedScrollAxes: Int,
                type: Int
            ): Boolean {
                return !appBarLocked && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
            }

            override fun onTouchEvent(
                parent: CoordinatorLayout,
                child: AppBarLayout,
                ev: MotionEvent
            ): Boolean {
                return appBarLocked || super.onTouchEvent(parent, child, ev)
            }

        }
    }

    /**
     * The toolbar back button leaves the activity directly; it does not go through backCallback.
     */
    private fun setupBackButton() {
        binding.backButton.setOnClickListener { finish() }
    }

    /**
     * Switches to history mode and lists the first 100 stored keywords, skipping blank ones; for
     * example, 120 entries with one blank among the first 100 give 99 rows. Tapping a row submits
     * it, the secondary action deletes it, and the count label asks for confirmation before
     * clearing all history and redrawing.
     */
    private fun showSearchHistory() {
        viewModel.setSearchMode(SearchScreen.SEARCH_HISTORY)
        val history = UserPreferences.getInstance().searchKeywordHistoryList
        val items = ArrayList<ItemData>()
        items.clear()
        history.forEachIndexed { index, keyword ->
            if (index < 100 && keyword.isNotEmpty()) {
                val historyItem = ItemData(ListItemType.SEARCH_HOME_LIST_ITEM_SEARCH_KEYWORD_HISTORY)
                historyItem.title = keyword
                historyItem.tag = keyword
                historyItem.primaryClickListener = View.OnClickListener { view ->
                    onHistoryItemClick(keyword, view)
                }
                historyItem.secondaryClickListener = View.OnClickListener { view ->
                    onHistoryDeleteClick(keyword, view)
                }
                items.add(historyItem)
            }
        }
        binding.countText.setOnClickListener {
            val title = getString(R.string.product_search_history_delete_all_message)
            showConfirmDialog(title, getString(R.string.hai), getString(R.string.iie)) {
                UserPreferences.getInstance().clearSearchKeywordHistory()
                showSearchHistory()
            }
        }
        // A new adapter is made on each call, so the suggestion list always holds either history
        // rows or suggest rows, never a mix.
        val historyAdapter = SearchHomeAdapter(this, items, viewTypeMap)
        binding.suggestionList.adapter = historyAdapter
        historyAdapter.items = items
        historyAdapter.notifyDataSetChanged()
        binding.suggestContainer.visibility = View.VISIBLE
        // The chip area is hidden when there is no history to show.
        if (items.size <= 0) {
            binding.chipContainer.visibility = View.GONE
        } else {
            binding.chipContainer.visibility = View.VISIBLE
        }
        if (!historyScrollListenerAdded) {
            historyScrollListenerAdded = true
            // Any scroll state change in the list hides the keyboard without searching; the
            // listener is added once because this method runs on every redraw.
            binding.suggestionList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    dismissKeyboard(false)
                }
            })
        }
    }

    /**
     * Same submission path as an author suggestion, but without pendingAuthorTab, so the result
     * counts decide the tab.
     */
    private fun onHistoryItemClick(value: String, view: View) {
        suggestEnabled = false
        binding.keywordSearchInputKeywordEditText.setText(value)
        dismissKeyboard(hideSuggest = true)
        hideSuggestList()
    }

    /**
     * The true flag removes this keyword; the list is then rebuilt from the stored history.
     */
    private fun onHistoryDeleteClick(value: String, view: View) {
        UserPreferences.getInstance()
            .updateSearchKeywordHistory(value.trim(), true)
        showSearchHistory()
    }

    /**
     * Opens the input panel. The bar is collapsed and locked, the state reset, and the field
     * cleared. Focus and the keyboard are requested 100 ms later. The text watcher is added after
     * the first clear, so on first opening the history comes from the showSearchHistory call near
     * the end.
     */
    private fun showSearchInput() {
        try {
            collapseAppBar()
            appBarLocked = true
            resetSearchState()
            binding.filterContainer.visibility = View.VISIBLE
            binding.resultList.visibility = View.GONE
            Handler().postDelayed({ focusInputAndShowKeyboard() }, 100L)
            binding.keywordSearchInputKeywordEditText.setText("")
            // Replaces any earlier filters with a single filter; the call runs on every opening.
            binding.keywordSearchInputKeywordEditText.filters = arrayOf<InputFilter>(LeadingSpaceFilter())
            if (!keywordWatcherAdded) {
                keywordWatcherAdded = true
                addKeywordTextWatcher(binding.keywordSearchInputKeywordEditText)
            }
            // Accepts the listed IME actions or an Enter key event; a blank field returns false so
            // the action is not consumed. Otherwise it logs the text, turns suggestions off and
            // submits through dismissKeyboard(true).
            binding.keywordSearchInputKeywordEditText.setOnEditorActionListener { view, actionId, event ->
                if (actionId != EditorInfo.IME_ACTION_GO &&
                    actionId != EditorInfo.IME_ACTION_SEARCH &&
                    actionId != EditorInfo.IME_ACTION_SEND &&
                    actionId != EditorInfo.IME_ACTION_NEXT &&
                    actionId != EditorInfo.IME_ACTION_DONE &&
                    (event == null || event.keyCode != KeyEvent.KEYCODE_ENTER)
                ) {
                    return@setOnEditorActionListener false
                }
                if (view?.text?.trim().toString().isEmpty()) {
                    return@setOnEditorActionListener false
                }
                Analytics.logEventWithParams(
                    EventName.TEXT_IN_SEARCH,
                    hashMapOf(ParamKey.PARAMS to view?.text?.trim().toString())
                )
                suggestEnabled = false
                dismissKeyboard(hideSuggest = true)
                true
            }
            // A tap on the field still reaches this listener after dismissKeyboard has turned
            // focusability off, and it makes the field editable again.
            binding.keywordSearchInputKeywordEditText.setOnClickListener { onInputClicked() }
            // A hardware Enter on key down only hides the keyboard and schedules the tab choice;
            // it is consumed so nothing else handles it.
            binding.keywordSearchInputKeywordEditText.setOnKeyListener { v, keyCode, event ->
                if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    dismissKeyboard(false)
                    scheduleTabSwitch()
                    return@setOnKeyListener true
                }
                false
            }
            binding.keywordSearchInputKeywordEditText.setOnFocusChangeListener { view, hasFocus ->
                onInputFocusChanged(view, hasFocus)
            }
            // The field's own back-key hook; onCustomBackKey then decides whether to pick a tab.
            binding.keywordSearchInputKeywordEditText.setCustomBackKeyActionListener { onCustomBackKey() }
            binding.actionButton.setOnClickListener {
                startSearch()
            }
            // Touch down clears the text and refocuses; returning false lets the touch go on to
            // normal handling.
            binding.keywordSearchInputKeywordClearButton.setOnTouchListener { view, event ->
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    try {
                        binding.keywordSearchInputKeywordEditText.setText("")
                        focusInputAndShowKeyboard()
                    } catch (ex: Exception) {
                        AppLog.recordThrowable(ex)
                    }
                }
                false
            }
            binding.keywordSearchInputKeywordClearButton.visibility = View.GONE

            // Tabs and pager must exist before any result arrives, since applySearchCommon writes
            // to their lateinit views and fragments. setLoading(true) then lets back return to the
            // home list. On failure the activity finishes.
            setupTabs()
            setupViewPager()
            showSearchHistory()

            setLoading(true)
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
            setLoading(false)
            finish()
        }
    }

    private fun onInputClicked() {
        resetSearchState()
        focusInputAndShowKeyboard()
    }

    /**
     * Losing focus hides the keyboard; gaining it asks for suggestions if there is text and shows
     * history if not.
     */
    private fun onInputFocusChanged(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            dismissKeyboard(false)
        } else {
            val keyword = binding.keywordSearchInputKeywordEditText.text.toString().trim()
            if (keyword.length > 0) {
                requestSuggest(keyword)
            } else {
                resetSearchInput()
            }
        }
    }

    /**
     * Only when both tabs have results; otherwise the tab choice is left as it is.
     */
    private fun onCustomBackKey() {
        if (productResults.size > 0 && authorResults.size > 0) {
            scheduleTabSwitch()
        }
    }

    /**
     * Serves the two keyword fragments in tab order, product at 0 and author at 1; the secondary
     * constructor fills the list, and the primary one alone leaves it empty.
     */
    inner class KeywordPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val fragments: ArrayList<KeywordSearchFragment> = ArrayList()

        constructor(
            fm: FragmentManager,
            productKeywordFragment: KeywordSearchFragment,
            authorKeywordFragment: KeywordSearchFragment
        ) : this(fm) {
            fragments.clear()
            fragments.add(productKeywordFragment)
            fragments.add(authorKeywordFragment)
        }


        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }


    override fun shouldCheckSession(): Boolean = true
    /**
     * The saved bundle is emptied before super, so no earlier instance's state is restored and the
     * screen is always rebuilt in onSetup. The back callback is tied to this activity's lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.clear()
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, backCallback)
    }


    /**
     * The new intent is stored and the activity recreated, so it starts from onSetup again with
     * that intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intent = intent
        recreate()
    }

    /**
     * Hides the keyboard without submitting, because hideSuggest is false.
     */
    override fun onPause() {
        super.onPause()
        dismissKeyboard(hideSuggest = false)
    }

    /**
     * Logs the screen view for the current mode; modes other than the three listed, such as
     * history, log none here. Screen tracking is sent in every case.
     */
    override fun onResume() {
        super.onResume()
        when(searchMode) {
            SearchScreen.SEARCH ->
                Analytics.logScreenView(
                    this,
                    ScreenName.SEARCH
                )
            SearchScreen.SEARCH_SUGGEST ->
                Analytics.logScreenView(
                    this,
                    ScreenName.SEARCH_SUGGEST
                )

            SearchScreen.KEYWORD_SEARCH_RESULT ->
                Analytics.logScreenView(
                    this,
                    ScreenName.SEARCH_RESULT
                )
            else -> {}
        }

        sendScreenView()
    }
    /**
     * Only Success events are shown, and only while the input is not empty; the current trimmed
     * text is passed to the adapter as the query.
     */
    private fun observeSearchSuggestEvent() {
        lifecycleScope.launch {
            viewModel.suggestEvent
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { event ->
                    if (event is SearchSuggestEvent.Success && !inputEmpty) {
                        val listItems = buildSuggestItems(
                            event.suggestProducts,
                            event.suggestAuthors
                        )
                        showSuggestList(listItems, trimKeyword(binding.keywordSearchInputKeywordEditText.text.toString()))
                    }
                }
        }
    }
    /**
     * Each successful search response goes to applySearchCommon; other events are ignored.
     */
    private fun observeSearchProductEvent() {
        lifecycleScope.launch {
            viewModel.searchEvent
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { event ->
                    if (event is SearchProductEvent.Success) {
                        applySearchCommon(event.searchCommon)
                    }
                }
        }
    }
    /**
     * Logs the suggest screen only when coming from another mode, hides the history chips and
     * shows a new adapter holding the suggest rows.
     */
    private fun showSuggestList(items: ArrayList<ItemData>, keyword: String) {
        if(searchMode != SearchScreen.SEARCH_SUGGEST) {
            Analytics.logScreenView(
                this,
                ScreenName.SEARCH_SUGGEST
            )
        }
        viewModel.setSearchMode(SearchScreen.SEARCH_SUGGEST)
        binding.chipContainer.visibility = View.GONE
        val adapter = SearchHomeAdapter(this, items, viewTypeMap)
        binding.suggestionList.adapter = adapter
        adapter.items = items
        adapter.setQuery(keyword)
        adapter.notifyDataSetChanged()
        binding.suggestContainer.visibility = View.VISIBLE
    }

    /**
     * The row's tag keeps the source author and its click runs the handler passed by
     * buildSuggestItems.
     */
    private fun buildAuthorSuggestItem(
        suggestAuthorItem: SuggestAuthor,
        clickListener: View.OnClickListener
    ): ItemData {
        val item = ItemData(ListItemType.SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_ITEM)
        item.title = suggestAuthorItem.name
        item.tag = suggestAuthorItem
        item.primaryClickListener = clickListener
        return item
    }

    /**
     * Same as the author row, with the product title as text and the product as tag.
     */
    private fun buildProductSuggestItem(
        suggestProductItem: SuggestProduct,
        clickListener: View.OnClickListener
    ): ItemData {
        val item = ItemData(ListItemType.SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_ITEM)
        item.title = suggestProductItem.title
        item.tag = suggestProductItem
        item.primaryClickListener = clickListener
        return item
    }

    /**
     * A title row has no tag and no click listener.
     */
    private fun buildSuggestTitle(titleResId: Int): ItemData {
        val item = ItemData(ListItemType.SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_TITLE)
        item.title = getString(titleResId)
        return item
    }
}
