/*
 * Keyword search screen built on ProductSearchListFragment. It reuses the base class's list,
 * adapter and paging fields, and adds a loading view, an empty-result view and up to three
 * recommendation slots. onCreateView inflates the layout, registers three item layouts, looks up
 * the views and sets a hint that depends on the search type. Callers then push data in through
 * showRecommendations or showSearchResults. Each of these hides the loading view and switches the
 * empty-result view. A tapped result opens its scheme URL, or the product home when there is no
 * scheme, and then logs a click event and a transition.
 */
package com.telnelor.fr.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import analytics.IntentNavigator
import bl.AppLog
import app.common.utils.loadImage
import app.common.utils.showIf
import app.model2.HomeSection
import app.model2.SectionTypes
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.StringIds
import res.ViewIds
import app.status.ProviderType
import app.status.ReleaseType
import app.product.episode.ProductInfo.BmType
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.data.entities.product.recommend.RecommendProduct
import com.telnelor.fr.data.entities.search.SearchProduct
import java.util.HashMap
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

class KeywordSearchFragment : ProductSearchListFragment() {

    companion object

    /**
     * Set in setupViews. They stay null until then, which is why every use below is null-safe.
     */
    private var loadingView: View? = null
    private var resultsView: View? = null
    private var recommendView: View? = null

    /**
     * Lookups are null-safe, so a slot view without a given child just skips that part.
     */
    private fun bindRecommendItem(view: View?, product: RecommendProduct) {
        val coverImageView = view?.findViewById<ImageView>(ViewIds.coverImage)
        val titleTextView = view?.findViewById<TextView>(ViewIds.titleText)
        val bmTypeImageView = view?.findViewById<ImageView>(ViewIds.bmTypeIcon)
        val bandTypeImageView = view?.findViewById<ImageView>(ViewIds.bandTypeIcon)
        coverImageView?.loadImage(product.thumbnailImageUrl)
        titleTextView?.text = product.title
        // Only WAIT_FREE shows a badge. Any other type hides the icon with GONE, so a reused slot
        // does not keep a previous badge.
        when (product.bmType) {
            BmType.WAIT_FREE -> bmTypeImageView?.apply {
                setImageResource(DrawableIds.iconWaitFree)
                visibility = View.VISIBLE
            }
            else -> bmTypeImageView?.visibility = View.GONE
        }
        when (product.bandType) {
            ProviderType.SMARTOON -> bandTypeImageView?.apply {
                setImageResource(DrawableIds.iconSmartoon)
                visibility = View.VISIBLE
            }
            else -> bandTypeImageView?.visibility = View.GONE
        }
        // A tap opens the product's scheme URL. No analytics are logged, unlike search result
        // taps.
        view?.setOnClickListener { onRecommendItemClicked(product, it) }
    }

    private fun onRecommendItemClicked(product: RecommendProduct, view: View) {
        IntentNavigator.openUrl(context, product.scheme)
    }

    /**
     * Fills three fixed slots by index. Extra products are ignored, and empty slots turn INVISIBLE
     * so they keep their space. For example, two products fill slots one and two and leave slot
     * three blank.
     */
    private fun bindRecommendList(list: List<RecommendProduct>) {
        recommendView?.showIf { list.isNotEmpty() }
        listOf(
            recommendView?.findViewById<View>(ViewIds.firstRecommendItem),
            recommendView?.findViewById<View>(ViewIds.secondRecommendItem),
            recommendView?.findViewById<View>(ViewIds.thirdRecommendItem)
        ).forEachIndexed { i, view ->
            val product = list.getOrNull(i)
            if (product != null) {
                bindRecommendItem(view, product)
                view?.visibility = View.VISIBLE
            } else {
                view?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Only the product and author-name search types get a hint. For other types the text keeps the
     * layout's default.
     */
    private fun setEmptyMessage(view: View){
        when (searchType){
            ProductListType.KEYWORD_SEARCH_FOR_PRODUCT -> view.findViewById<TextView>(ViewIds.emptyMessage).text = AppGlobalApplication.getAppApplication().getString(StringIds.searchHintProduct)
            ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> view.findViewById<TextView>(ViewIds.emptyMessage).text = AppGlobalApplication.getAppApplication().getString(StringIds.searchHintAuthorName)
            else -> {}
        }
    }

    /**
     * Navigation comes first, then the click event for the current searchType, then the transition
     * record.
     */
    private fun onSearchResultClicked(searchX: SearchProduct, fragment: KeywordSearchFragment, view: View) {
        // A non-empty scheme wins. A null or empty scheme falls back to opening the product home
        // by productId.
        if (!searchX.scheme.isNullOrEmpty()) {
            IntentNavigator.openUrlWithParam(fragment.context, searchX.scheme, fragment.screenName)
        } else {
            fragment.startActivity(
                AppIntents.productHomeIntentWithFga(
                    fragment.context,
                    searchX.productId,
                    fragment.screenName
                )
            )
        }
        when (searchType){
            ProductListType.KEYWORD_SEARCH_FOR_PRODUCT -> Analytics.logEvent(Analytics.EventName.CLK_PRODUCT_TYPE_PRODUCT_IN_SEARCH)
            ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> Analytics.logEvent(Analytics.EventName.CLK_PRODUCT_TYPE_AUTHOR_IN_SEARCH)
            else -> {}
        }

        // Records a move from the search result section to product home, keyed by the product id.
        AnalyticsTracker.trackTransition(StartPoint(SectionTypes.SearchMode.RESULT.value), EndPoint(HomeSection.PRODUCT_HOME.value, searchX.productId.toString()), ActionType.CLICK)
    }

    /**
     * setupViews must come before setupRecyclerView, because setupViews assigns recyclerView from
     * the inflated view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.layoutKeywordSearch, container, false)
        setupViewTypes()
        setupViews(view)
        setupRecyclerView(view)
        setEmptyMessage(view)
        return view
    }

    /**
     * Failures are recorded rather than thrown, so the views can be left half-updated.
     */
    fun showRecommendations(recommendProducts: List<RecommendProduct>) {
        try {
            // Only the first three products are passed on, to match the three slots.
            bindRecommendList(recommendProducts.take(3))
            loadingView?.visibility = View.GONE
            resultsView?.visibility = View.VISIBLE
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Replaces the whole list with the given hits. Any exception is recorded and swallowed.
     */
    fun showSearchResults(keyword:String, count:Int, hitResults:List<SearchProduct>) {
        try {
            // Resets the inherited paging fields on every new result set: page 2, hasMore true,
            // and the new keyword and total count.
            page = 2
            hasMore = true
            searchKeyword = keyword
            totalCount = count
            loadingView?.visibility = View.GONE
            // The empty-result view is shown only when there are no hits.
            resultsView?.showIf { hitResults.isEmpty() }
            items.clear()
            hitResults.forEach {
                // Each hit becomes a COMM_LIST_ITEM carrying the product as its tag, plus a click
                // listener bound to that product.
                val item = ItemData(ListItemType.COMM_LIST_ITEM).also { item ->
                    item.tag = it
                    item.primaryClickListener = View.OnClickListener { v ->
                        onSearchResultClicked(it, this, v)
                    }
                }
                items.add(item)
            }
            // The loading row is turned off before updateList(true, keyword) redraws the list.
            adapter.setLoadingEnabled(false)
            updateList(true, keyword)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Clears first, so only these three item types have layouts. The result items built in
     * showSearchResults use COMM_LIST_ITEM.
     */
    override fun setupViewTypes() {
        viewTypeMap.clear()
        viewTypeMap[ListItemType.COMM_HEADER] = LayoutIds.layoutCommHeader
        viewTypeMap[ListItemType.COMM_LIST_ITEM] = LayoutIds.layoutCommListItem
        viewTypeMap[ListItemType.COMM_LIST_ITEM_LOADING] = LayoutIds.layoutCommListItemLoading
    }

    override fun setupViews(view: View) {
        this.loadingView = view.findViewById(ViewIds.loadingLayout)
        // resultsView holds the view with id emptyResultLayout, which is the view that
        // showSearchResults shows when there are no hits.
        this.resultsView = view.findViewById(ViewIds.emptyResultLayout)
        this.recommendView = view.findViewById(ViewIds.recommendLayout)
        recyclerView = view.findViewById<RecyclerView>(ViewIds.listRecyclerView)
    }
}
