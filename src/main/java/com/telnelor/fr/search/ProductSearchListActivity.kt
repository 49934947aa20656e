/*
 * Shows a product list screen whose kind comes from the productSearchType intent extra, hosting a
 * single ProductSearchListFragment in the toolbar layout. onPostInit works out the list type, the
 * view mode from the stored preferences and the sort order held in the companion object.
 * onSetupViews reads those values, packs them with the intent extras into the fragment arguments
 * and replaces the fragment container with that fragment. A sort chosen in the fragment calls
 * onSetupViews again, which builds a fresh fragment. The view-mode button writes the matching
 * preference and forwards the new mode to the attached fragments.
 */
package com.telnelor.fr.search

import analytics.AnalyticsTracker
import analytics.AppIntents
import analytics.UserPreferences
import android.content.Intent
import android.os.Bundle
import app.binding.ToolbarItemBinding
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.ContentType
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.base.SortType
import com.telnelor.fr.search.fragment.ProductSearchListFragment
import app.model2.HomeSection
import app.recommend2.SelectionListener
import app.res.DrawableIds
import app.res.ResourceIds
import app.res.StringRes
import bl.AppLog

class ProductSearchListActivity : BaseActivity() {

    private lateinit var binding: ToolbarItemBinding
    /**
     * Last sort picked in the fragment; the fragment arguments are built from the companion
     * savedSortType, not from this field.
     */
    var sortType = SortType.UNKNOWN
    private var viewMode = ContentType.NORMAL
    private var listType = ProductListType.UNKNOWN

    /**
     * The companion value is kept across instances of this activity, so a sort picked on one list
     * is the starting sort of the next list opened in the process.
     */
    companion object {
        // Sort order shared by every product search list screen
        var savedSortType = SortType.UNKNOWN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("ProductSearchListActivity - onCreate")
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("ProductSearchListActivity - initObject")

        // A missing extra reads as 0, which fromCode turns into whatever list type has that code.
        listType = ProductListType.fromCode(intent.getIntExtra(AppIntents.productSearchType, 0))
        // Theme, today-update and pre-order lists share one stored mode and fall back to TILE;
        // every other list uses the normal preference and falls back to NORMAL, e.g. an
        // unrecognised stored value gives UNKNOWN, which becomes TILE for a theme list.
        when (listType) {
            ProductListType.THEME_ID_SEARCH_LIST,
            ProductListType.TODAY_UPDATE_EPISODE_LIST,
            ProductListType.PRE_ORDER_LIST -> {
                val currentViewMode = UserPreferences.getInstance().productThemeListDefaultType
                viewMode = ContentType.fromValue(currentViewMode)

                if (viewMode == ContentType.UNKNOWN) {
                    viewMode = ContentType.TILE
                }
            }
            else -> {
                val currentViewMode = UserPreferences.getInstance().productNormalListDefaultType
                viewMode = ContentType.fromValue(currentViewMode)
                if (viewMode == ContentType.UNKNOWN) {
                    viewMode = ContentType.NORMAL
                }
            }
        }

        // NEW_LIST always forces NEW and writes it into the shared companion value, so later lists
        // start from NEW too; other lists keep the saved sort and only default to READ_COUNT while
        // it is still UNKNOWN.
        when (listType) {
            ProductListType.NEW_LIST -> {
                savedSortType = SortType.NEW
            }
            else -> {
                if (savedSortType == SortType.UNKNOWN) {
                    savedSortType = SortType.READ_COUNT
                }
            }
        }
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("ProductSearchListActivity - initUI")
        binding = ToolbarItemBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup click listeners
        setupListeners()

        // Starts with a blank subtitle; the title is only written here if the view has no text
        // yet.
        setTitleAndCount("", 0)
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    override fun shouldCheckSession(): Boolean {
        return true
    }
    /**
     * The title is written only while the view is empty, so the first non-empty title sticks and
     * later calls only change the count; a count of 12345 shows as 12,345 in an English locale,
     * and zero or negative counts clear the subtitle.
     */
    fun setTitleAndCount(title: String, count: Int) {
        if (binding.actionBarTitle.text.isNullOrEmpty()) {
            binding.actionBarTitle.text = title
        }
        if (count > 0) {
            binding.subtitleText.text = String.format("%,d", count)
        } else {
            binding.subtitleText.text = ""
        }
    }

    override fun onSetupViews() {
        AppLog.debug("ProductSearchListActivity - setMainFragment")
        var selectedID: Long = 0
        var title = ""
        var searchKeyword = ""

        // These list types close the screen at once and no fragment is created for them.
        when (listType) {
            ProductListType.RANKING,
            ProductListType.WAITFREE_WEEKLY_LIST,
            ProductListType.NEW_LIST,
            ProductListType.KEYWORD_SEARCH_FOR_PRODUCT,
            ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME,
            ProductListType.BM_PRODUCT_LIST,
            ProductListType.UNKNOWN ->{
                finish()
                return
            }
            ProductListType.THEME_ID_SEARCH_LIST -> {
                selectedID = intent.getLongExtra(AppIntents.productGenreId, 0L)
                title = intent.getStringExtra(AppIntents.productGenreName).orEmpty()
            }
            ProductListType.TODAY_UPDATE_EPISODE_LIST -> {
                selectedID = intent.getLongExtra(AppIntents.seriesId, 0L)
            }
            ProductListType.TAG_ID_SEARCH_LIST -> {
                // The tag id is stored as an Int extra and widened so it fits the Long idKey
                // argument.
                selectedID = intent.getIntExtra(AppIntents.productTagId, 0).toLong()
                title = intent.getStringExtra(AppIntents.productTagName).orEmpty()
            }

            ProductListType.PARTNER_NAME_SEARCH_LIST -> {
                val partnerName = intent.getStringExtra(AppIntents.productPartnerName).orEmpty()
                title = partnerName
                searchKeyword = partnerName
            }
            ProductListType.SEARCH_PRODUCT_IDS -> {
                // The title comes from a format resource filled with the titleKey extra, and the
                // product id list itself is passed on as the search keyword.
                title = String.format(getString(StringRes.bingoProductIdsTitle), intent.getStringExtra(AppIntents.titleKey).orEmpty())
                searchKeyword = intent.getStringExtra(AppIntents.productIds).orEmpty()
            }
            ProductListType.AUTHOR_ID_SEARCH_LIST -> {
                selectedID = intent.getLongExtra(AppIntents.authorId, 0L)
                title = intent.getStringExtra(AppIntents.authorName).orEmpty()
            }
            ProductListType.AUTHORS_PRODUCT_LIST -> {
                selectedID = intent.getLongExtra(AppIntents.productId, 0L)
            }
            ProductListType.CATEGORY_ID_PRODUCT_LIST -> {
                selectedID = intent.getLongExtra(AppIntents.categoryId, 0L)
            }
            ProductListType.EXCLUSIVE_TYPE_PRODUCT_LIST -> {
                searchKeyword = intent.getStringExtra(AppIntents.exclusiveType).orEmpty()
            }
            else -> {}
        }

        // Types that set nothing above send idKey 0 and empty title and keyword strings, and the
        // raw search type and recommend id extras are copied through unchanged.
        val bundle = Bundle().apply {
            putString(AppIntents.torosRecommendId, intent.getStringExtra(AppIntents.torosRecommendId))
            putInt(AppIntents.productSearchType, intent.getIntExtra(AppIntents.productSearchType, 0))
            putLong(AppIntents.idKey, selectedID)
            putString(AppIntents.titleKey, title)
            putString(AppIntents.searchKeyword, searchKeyword)
            putString(AppIntents.sortType, savedSortType.value)
            putString(AppIntents.listViewType, viewMode.value)
        }

        val fragmentManager = supportFragmentManager
        val fragment = ProductSearchListFragment().apply {
            arguments = bundle
            isNeedReload = true
            // Today-update and pre-order lists hide the sort control; every other list shows it.
            when (this@ProductSearchListActivity.listType) {
                ProductListType.TODAY_UPDATE_EPISODE_LIST,
                ProductListType.PRE_ORDER_LIST -> {
                    showSortType = false
                }
                else -> {
                    showSortType = true
                }
            }
            // On a new sort the shared and instance values are updated, and onSetupViews builds a
            // new fragment whose arguments carry the new sort in place of the current one.
            sortChangeListener = (object : SelectionListener {
                override fun onItemSelected(sortType: SortType) {
                    ProductSearchListActivity.savedSortType = sortType
                    this@ProductSearchListActivity.sortType = sortType
                    this@ProductSearchListActivity.onSetupViews()
                }
            })
        }

        fragmentManager.beginTransaction()
            .replace(ResourceIds.fragmentContainer, fragment)
            .commit()

        // Runs the replace at once rather than later, so the new fragment is already in
        // supportFragmentManager.fragments when applyViewMode walks that list.
        fragmentManager.executePendingTransactions()
    }

    /**
     * Updates the toolbar icon, then asks each fragment attached to the activity to switch its
     * layout to the given mode.
     */
    private fun applyViewMode(viewType: ContentType) {
        updateViewModeIcon(viewType)
        for (fragment in supportFragmentManager.fragments) {
            (fragment as ProductSearchListFragment).changeListType(viewType)
        }
    }

    private fun updateViewModeIcon(viewType: ContentType) {
        if (viewType == ContentType.TILE) {
            binding.thumbnailImage.setImageResource(DrawableIds.viewModeTile)
        } else {
            binding.thumbnailImage.setImageResource(DrawableIds.viewModeNormal)
        }
    }

    private fun setupListeners() {
        binding.closeButton.setOnClickListener {
            finish()
        }

        // Runs on every layout pass. If the title's first line is cut off, the text is replaced by
        // its visible part plus an ellipsis and ellipsizing is turned off, so the next pass finds
        // nothing to trim. For example, a first line of 0..20 with 5 hidden characters keeps
        // characters 0..15. Any exception is recorded.
        binding.actionBarTitle.viewTreeObserver.addOnGlobalLayoutListener {
            if (binding.actionBarTitle.layout != null) {
                try {
                    val lineEnd: Int
                    if (binding.actionBarTitle.layout.getEllipsisCount(0) > 0) {
                        val title = binding.actionBarTitle.text
                        lineEnd = binding.actionBarTitle.layout.getLineEnd(0)
                        val visibleText = title.subSequence(
                            binding.actionBarTitle.layout.getLineStart(0),
                            lineEnd - binding.actionBarTitle.layout.getEllipsisCount(0)
                        ).toString()
                        binding.actionBarTitle.ellipsize = null
                        binding.actionBarTitle.text = "$visibleText…"
                    }
                } catch (exception: Exception) {
                    AppLog.recordThrowable(exception)
                }
            }
        }

        // Blocks further taps for 1000 ms so quick repeated taps cannot flip the mode several
        // times. Any mode other than TILE toggles to TILE, and the result is stored in the same
        // preference group that onPostInit read.
        binding.thumbnailImage.setOnClickListener { view ->
            view.isClickable = false

            viewMode = if (viewMode == ContentType.TILE) ContentType.NORMAL else ContentType.TILE

            when (listType) {
                ProductListType.THEME_ID_SEARCH_LIST,
                ProductListType.TODAY_UPDATE_EPISODE_LIST,
                ProductListType.PRE_ORDER_LIST -> {
                    UserPreferences.getInstance().productThemeListDefaultType = viewMode.value
                }

                else -> {
                    UserPreferences.getInstance().productNormalListDefaultType = viewMode.value
                }
            }

            applyViewMode(viewMode)

            view.postDelayed({
                view.isClickable = true
            }, 1000)
        }

        // Sets the starting icon from the view mode chosen in onPostInit.
        updateViewModeIcon(viewMode)
    }

    /**
     * Ranking and wait-free weekly lists report their own home sections; every other list type
     * reports as the common list screen.
     */
    private fun trackScreen() {
        when (listType) {
            ProductListType.RANKING ->
                AnalyticsTracker.trackScreen(
                    HomeSection.RANKING.value
                )
            ProductListType.WAITFREE_WEEKLY_LIST ->
                AnalyticsTracker.trackScreen(
                    HomeSection.QUICK_LINK.value
                )
            else ->
                AnalyticsTracker.trackScreen(
                    HomeSection.COMM_LIST.value
                )
        }
    }

    /**
     * setIntent makes later intent reads see the new extras, and recreate runs the setup hooks
     * again so the list type, view mode and fragment are rebuilt from them; the companion sort
     * survives the restart.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        recreate()
    }
}
