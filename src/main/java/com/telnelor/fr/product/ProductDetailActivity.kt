/*
 * Shows a product detail screen driven by view-model state that is collected only while the screen
 * is at least started. On success it binds the title, description, author and tag chips and a
 * partner label, then builds an image pager from the episode thumbnails. The pager loops when
 * there are three or more images. The selected page sets a blurred hero background and is restyled
 * through its position tag, with currentPosition remembering which page to unstyle next. An
 * observer registered in onPostInit and removed in onDestroy finishes the screen when the close
 * event is posted.
 */
package com.telnelor.fr.product

import app.ui.SelectableListAdapter
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import com.google.android.flexbox.FlexboxLayoutManager
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.view.ResizableCustomImageView
import analytics.AppIntents
import analytics.NotificationCenter
import app.binding.SearchPageBinding
import episodelist.ProductDetail
import kotlinx.coroutines.launch
import app.product.episode.ProductInfo
import res.AnimIds
import app.res.IdIds
import res.LayoutIds
import app.res.StringRes
import app.common.utils.BlurTransformation
import bl.AppLog
import utils.dpToPx
import utils.isBlankOrNullString
import app.common.utils.loadImage
import app.common.utils.showToastRes
import app.product.ProductDetailViewModelFactory
import kotlinx.coroutines.flow.distinctUntilChanged

class ProductDetailActivity : BaseActivity() {
    private lateinit var binding: SearchPageBinding

    private val viewModel by viewModels<ProductDetailViewModel> {
        ProductDetailViewModelFactory(this, intent.extras)
    }

    /**
     * -1 means no page has been styled yet; applyItemStyle finds no view tagged -1 and returns
     * without doing anything.
     */
    private var currentPosition = -1

    /**
     * Wraps virtual pager positions onto the real list, e.g. with 4 URLs position 401 maps to
     * index 1; an empty list yields "", which loadBackgroundImage treats as blank.
     */
    private fun getImageUrl(imageUrls: List<String>, position: Int): String {
        return if (imageUrls.isEmpty()) "" else imageUrls[position % imageUrls.size]
    }

    private fun bindProductInfo(productInfo: ProductInfo) {
        binding.badge.text = productInfo.title

        binding.infoText.text = productInfo.description

        // Authors with empty names are dropped so no blank chips are shown; each remaining chip
        // opens a search list keyed by that author's id and name.
        val authors = productInfo.authors.filter { it.name.isNotEmpty() }

        binding.itemList.apply {
            adapter = SelectableListAdapter(authors, LayoutIds.AUTHOR_ITEM_LAYOUT) {

                val intent = AppIntents.productSearchListIntent(this@ProductDetailActivity).apply {
                    putExtra(AppIntents.productSearchType, ProductListType.AUTHOR_ID_SEARCH_LIST.code)
                    putExtra(AppIntents.authorId, it.id)
                    putExtra(AppIntents.authorName, it.name)
                }
                startActivity(intent)
            }
            layoutManager = FlexboxLayoutManager(this@ProductDetailActivity)
        }

        // The label is bound only for a non-null, non-empty partner name; otherwise its text and
        // click listener are left untouched.
        productInfo.partnerName?.takeIf { it.isNotEmpty() }?.let { partnerName ->
            binding.label.text = partnerName
            binding.label.setOnClickListener {
                val intent = AppIntents.productSearchListIntent(this@ProductDetailActivity).apply {
                    putExtra(AppIntents.productSearchType, ProductListType.PARTNER_NAME_SEARCH_LIST.code)
                    putExtra(AppIntents.productPartnerName, partnerName)
                }
                startActivity(intent)
            }
        }

        val tags = productInfo.tags.filter {
            it.name.isNotEmpty()
        }

        binding.secondList.apply {
            adapter = SelectableListAdapter(tags, LayoutIds.TAG_ITEM_LAYOUT) {
                // Tags without a scheme do nothing on click, and nothing starts when
                // resolveUriIntent returns null.
                it.scheme?.let { scheme ->
                    val intent = AppIntents.resolveUriIntent(this@ProductDetailActivity, scheme)
                    intent?.run {
                        startActivity(this)
                    }
                }
            }
            layoutManager = FlexboxLayoutManager(this@ProductDetailActivity)
        }
    }

    private fun setupImagePager(imageUrls: List<String>) {
        binding.viewPager.adapter = ImagePagerAdapter(this, imageUrls)
        // changing the spacing
        binding.viewPager.pageMargin = dpToPx(36)
        binding.viewPager.clipToPadding = false

        // Runs on every global layout pass, so the pager keeps being resized to 50dp taller than
        // the hero image whenever the layout changes.
        binding.heroImage.viewTreeObserver.addOnGlobalLayoutListener {
            val targetHeight = binding.heroImage.height
            binding.viewPager.layoutParams = binding.viewPager.layoutParams.apply {
                height = targetHeight + dpToPx(50)
            }
            binding.viewPager.requestLayout()
        }

        val displayMetrics = applicationContext.resources.displayMetrics
        // Works in dp: the screen width minus the selected page width, split across both sides,
        // centres the selected page, e.g. 360dp wide gives 183, then 91dp of padding on each side.
        val padding = ((displayMetrics.widthPixels / displayMetrics.density) - PRODUCT_IMAGE_DETAIL_WIDTH).toInt()

        binding.viewPager.setPadding(dpToPx(padding / 2), 0, dpToPx(padding / 2), 0)


        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // No implementation needed here
            }

            override fun onPageScrollStateChanged(state: Int) {
                // No implementation needed here
            }

            // Order matters: the previous page is shrunk and dimmed before the new one is enlarged
            // with a fade, and only then is currentPosition updated for the next change.
            override fun onPageSelected(position: Int) {
                loadBackgroundImage(getImageUrl(imageUrls, position))
                applyItemStyle(currentPosition, false, false)
                applyItemStyle(position, true, true)
                currentPosition = position
            }
        })

        // Posted so it runs after the pager has been laid out; with 3 or more images it starts at
        // size*100, the first page of the middle copy, e.g. 5 images give start 500, which is
        // index 0.
        binding.viewPager.post {
            currentPosition = if (imageUrls.size >= 3) imageUrls.size * 100 else 0
            binding.viewPager.currentItem = currentPosition
            loadBackgroundImage(getImageUrl(imageUrls, currentPosition))
            applyItemStyle(currentPosition, true, false)
        }
    }


    private fun registerCloseObserver() {
        NotificationCenter.getInstance().addObserver(
            ACTIVITY_PRODUCT_DETAIL_NOTIFICATION_EVENT_CLOSE, this,
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if (isFinishing) {
                        return
                    }
                    finish()
                }
            }
        )
    }

    private fun onProductLoaded(detail: ProductDetail) {

        val product = detail.product

        val episodes = detail.episodes

        bindProductInfo(product)
        // Each episode becomes one pager page, in list order, with its thumbnail URL built from
        // the product's thumbType.
        setupImagePager(episodes.map {
            it.buildThumbUrl(product.thumbType)
        })
    }

    private fun applyItemStyle(position: Int, selected: Boolean, isAnimationRequired: Boolean) {
        // Pages carry their position as a tag from instantiateItem; a page that is not currently
        // instantiated is simply skipped.
        val itemView = binding.viewPager.findViewWithTag<View>(position) ?: return
        val itemImage = itemView.findViewById<ResizableCustomImageView>(IdIds.PAGER_ITEM_IMAGE)
        itemImage.apply {
            // Selected pages are fully opaque and 177dp wide; others are 70% opaque and 150dp
            // wide.
            alpha = if (selected) 1f else 0.7f
            layoutParams = layoutParams.apply {
                width = dpToPx(if (selected) PRODUCT_IMAGE_DETAIL_WIDTH else PRODUCT_IMAGE_WIDTH)
            }
            // Only user-driven page changes animate; the initial styling passes false.
            if (isAnimationRequired) {
                startAnimation(
                    AnimationUtils.loadAnimation(AppGlobalApplication.getInstance().applicationContext, AnimIds.FADE_IN)
                )
            }
        }
    }

    private fun showErrorAndFinish() {
        showToastRes(StringRes.GENERIC_ERROR_MESSAGE)
        finish()
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("ProductDetailActivity - initObject")

        registerCloseObserver()
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("ProductDetailActivity - initUI")
        // binding must be inflated here before anything touches it, including the state collection
        // below.
        binding = SearchPageBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.icon.setOnClickListener {
            finish()
        }

        lifecycleScope.launch {
            // Collection pauses below STARTED, and equal consecutive states are skipped, so the
            // same Success does not rebuild the pager twice in a row.
            viewModel.state.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).distinctUntilChanged().collect {
                when (it) {
                    is ProductDetailState.LoadingState -> {
                        cancelAll()
                    }

                    is ProductDetailState.ErrorState -> {
                        showErrorAndFinish()
                    }

                    is ProductDetailState.Success -> {
                        onProductLoaded(it.productDetail)
                        hideDialog()
                    }
                }
            }
        }
    }

    /**
     * Removes the observer by the same event key and owner used in registerCloseObserver, so the
     * handler cannot finish a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getInstance().removeObserver(
            ACTIVITY_PRODUCT_DETAIL_NOTIFICATION_EVENT_CLOSE, this
        )
    }

    /**
     * With three or more images the page count is 201 times the list size, e.g. 4 images give 804
     * pages; fewer than three images give one page each and no looping.
     */
    inner class ImagePagerAdapter(private val context: Context, private val imageUrls: List<String>) : PagerAdapter() {
        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // with three or more images the list is repeated on both sides so the pager can loop
        private val count = if (imageUrls.size < 3) imageUrls.size else (imageUrls.size * 100 + imageUrls.size + imageUrls.size * 100)

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // Removes the view that instantiateItem added and returned as the page key.
            container.removeView(view as View)
        }

        override fun getCount(): Int = count

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = inflater.inflate(LayoutIds.PAGER_ITEM_LAYOUT, container, false)
            // The position tag is what applyItemStyle later looks up with findViewWithTag.
            view.tag = position
            val imageView = view.findViewById<ResizableCustomImageView>(IdIds.PAGER_ITEM_IMAGE)

            val imageUrl = getImageUrl(imageUrls, position)

            imageView.loadImage(url = imageUrl)

            container.addView(view)
            return view
        }

        /**
         * instantiateItem returns the view itself as the key, so a plain equality check identifies
         * the page.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    }

    private fun loadBackgroundImage(url: String) {
        // A blank URL, e.g. from an empty episode list, shows the error toast and skips loading.
        if (url.isBlankOrNullString()) {
            showToastRes(StringRes.GENERIC_ERROR_MESSAGE)
            return
        }

        val fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 500
        }

        val imageLoader = Coil.imageLoader(binding.heroImage.context)

        // Each call enqueues a new blurred load into heroImage; a listener fades the image in as
        // the request starts and logs and toasts on failure.
        val imageRequest = ImageRequest.Builder(binding.heroImage.context).data(url).target(binding.heroImage)
            .transformations(
                BlurTransformation(
                    binding.heroImage.context, 25f, 12f
                )
            ).listener(
                object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {
                        binding.heroImage.animation = fadeInAnimation
                    }

                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        AppLog.recordThrowable(result.throwable)
                        showToastRes(StringRes.GENERIC_ERROR_MESSAGE)
                    }
                }
            ).build()

        imageLoader.enqueue(imageRequest)

    }

    companion object {
        /**
         * Page widths in dp for the selected and unselected states; the selected width also sets
         * the side padding in setupImagePager.
         */
        private const val PRODUCT_IMAGE_DETAIL_WIDTH = 177
        private const val PRODUCT_IMAGE_WIDTH = 150
        /**
         * The same key is used for addObserver and removeObserver, so the two must stay in sync.
         */
        private const val ACTIVITY_PRODUCT_DETAIL_NOTIFICATION_EVENT_CLOSE = "ACTIVITY_PRODUCT_DETAIL_NOTIFICATION_EVENT_CLOSE"
    }
}
