/*
 * Renders the single header row of the product home screen from one ProductInfo. The adapter keeps
 * at most one ProductInfo, reports zero or one item, and hands the data to ProductViewHolder.bind.
 * bind calls a fixed sequence of bindX helpers that fill the cover, buttons, banners, notices,
 * authors, status, genre, partner and sale-type tabs, and rebuilds a list of analytics tags for
 * the row. Click listeners are wired during binding to private companion functions. Those
 * functions open other screens through AppIntents, call back into ProductHomeActivity to switch
 * episode/volume mode or log clicks, or send Analytics events.
 */
package com.telnelor.fr.product

import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.R
import coil.load
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.base.VolumeSaleType
import com.telnelor.fr.data.entities.product.Author
import com.telnelor.fr.vo.product.ContentLink
import com.telnelor.fr.vo.product.ProductNotice
import analytics.Analytics
import analytics.AppIntents
import analytics.UserPreferences
import app.binding.DetailBinding
import design.R as DesignR
import app.ui.ImageDialog
import app.model.UnitType
import app.product.episode.NoticeEventType
import app.product.episode.NoticeType
import app.product.episode.ProductInfo
import app.common.utils.BlurTransformation
import app.common.utils.DimenUtils
import app.common.utils.TextUtil
import app.common.utils.loadImage
import app.common.utils.showIf

/**
 * 作品主頁 - Adapter
 */
class ProductAdapter(private val activity: ProductHomeActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One-shot flag passed to the next bind call and then reset, so any value set here affects
     * only a single bind.
     */
    private var refresh = false
    // 資料固定有一筆 所以直接用productVO就好
    private var productVo: ProductInfo? = null
    /**
     * 設定 Header 資料
     * @param productVO
     */
    fun setProductVo(productVO: ProductInfo) {
        // Replacing the value rebinds the whole list, so the header redraws with the new product.
        this.productVo = productVO
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The list has no rows until setProductVo is first called, and at most one row after that.
        return if (productVo == null) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The property is copied to a local val so the null check and the bind call both use the
        // same value.
        val vo = productVo
        if (holder is ProductViewHolder && vo != null) {
            holder.bind(vo, refresh)
            // Reset after use so later rebinds, such as scroll recycling, do not pass the flag
            // again.
            refresh = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type gets the same detail layout, because this adapter only ever shows one
        // kind of row.
        val binding = DetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProductViewHolder(binding, activity)
    }

    /**
     * Holds one inflated detail layout and refills all of its sub-views on each bind. It also
     * keeps the owning activity so companion click handlers can call back into it.
     */
    class ProductViewHolder(
        private val binding: DetailBinding,
        private val activity: ProductHomeActivity
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Analytics tags for the current bind. bind clears it and adds "episode" and "info",
         * bindContentLinks may add "banner_link", and bindVolumeEventBanner may add one banner
         * tag.
         */
        private val _tags: MutableList<String> = ArrayList()

        init {
            // Sets the tab labels and the default unselected icons and colours once, when the
            // holder is created; bindSaleTypeTabs later overrides the selection state on every
            // bind.
            bindTabLabels()
        }

        /**
         * Applies one notice to a TextView: the message as text, a colour and a left icon. Both
         * the colour and the icon are chosen from the notice type and event type.
         */
        private fun bindNotice(notice: ProductNotice, view: TextView) {
            view.text = notice.message
            view.setTextColor(ContextCompat.getColor(view.context, noticeColorRes(notice.type, notice.eventType)))
            view.setCompoundDrawablesWithIntrinsicBounds(noticeIconRes(notice.type, notice.eventType), 0, 0, 0)
        }

        /**
         * EVENT notices use the bonus colour only when the event type is BONUS; a null or other
         * event type falls back to the plain event colour. AD notices share the NORMAL text
         * colour.
         */
        private fun noticeColorRes(noticeType: NoticeType, noticeEventType: NoticeEventType?): Int {
            return when (noticeType) {
                NoticeType.NORMAL -> R.color.notice_normal_text
                NoticeType.EVENT -> if (noticeEventType == NoticeEventType.BONUS) DesignR.color.notice_event_bonus_text else R.color.notice_event_text
                NoticeType.AD -> R.color.notice_normal_text
            }
        }

        /**
         * Follows the same type split as the colour. The difference is that AD notices get their
         * own icon even though their text colour matches NORMAL.
         */
        private fun noticeIconRes(noticeType: NoticeType, noticeEventType: NoticeEventType?): Int {
            return when (noticeType) {
                NoticeType.NORMAL -> DesignR.drawable.ic_notice_normal
                NoticeType.EVENT -> if (noticeEventType == NoticeEventType.BONUS) DesignR.drawable.ic_notice_event_bonus else DesignR.drawable.ic_notice_event
                NoticeType.AD -> R.drawable.ic_notice_ad
            }
        }

        /**
         * Each bind replaces the tab click listeners so they capture the current productVO.
         * Tapping the tab that is already active is ignored in the handlers.
         */
        private fun bindSaleTypeTabs(productVO: ProductInfo) {
            binding.saleTypeTabForEpisode.root.setOnClickListener { view ->
                onEpisodeTabClick(productVO, this@ProductViewHolder, view)
            }
            binding.saleTypeTabForVolume.root.setOnClickListener { view ->
                onVolumeTabClick(productVO, this@ProductViewHolder, view)
            }

            // Only an explicit VOLUME type selects the volume tab; a null or any other type falls
            // through to the episode-selected branch.
            if (productVO.productType != null && productVO.productType == UnitType.VOLUME) {
                // Episode tab (Unselected)
                binding.saleTypeTabForEpisode.tabIndicator.visibility = View.GONE
                // Each tab's update badge depends on its own field in both branches
                // (eventUpdateType for episodes, volumeUpdateType for volumes), whichever tab is
                // selected.
                binding.saleTypeTabForEpisode.updateIcon.showIf { productVO.eventUpdateType == ProductInfo.UpdateType.UP }
                binding.saleTypeTabForEpisode.tabIcon.setImageResource(DesignR.drawable.ic_sale_type_tab_episode_unselected)
                binding.saleTypeTabForEpisode.tabLabel.setTypeface(null, Typeface.NORMAL)
                binding.saleTypeTabForEpisode.tabLabel.setTextColor(ContextCompat.getColor(binding.saleTypeTabForEpisode.tabLabel.context, DesignR.color.sale_type_tab_text_unselected))

                // Volume tab selected state (Selected)
                binding.saleTypeTabForVolume.tabIndicator.visibility = View.VISIBLE
                binding.saleTypeTabForVolume.updateIcon.showIf { productVO.volumeUpdateType == ProductInfo.UpdateType.UP }
                binding.saleTypeTabForVolume.tabIcon.setImageResource(DesignR.drawable.ic_sale_type_tab_volume_selected)
                binding.saleTypeTabForVolume.tabLabel.setTypeface(null, Typeface.BOLD)
                binding.saleTypeTabForVolume.tabLabel.setTextColor(ContextCompat.getColor(binding.saleTypeTabForVolume.tabLabel.context, R.color.sale_type_tab_text_selected))
            } else {
                // Episode tab selected state (Selected)
                binding.saleTypeTabForEpisode.tabIndicator.visibility = View.VISIBLE
                binding.saleTypeTabForEpisode.updateIcon.showIf { productVO.eventUpdateType == ProductInfo.UpdateType.UP }
                binding.saleTypeTabForEpisode.tabIcon.setImageResource(DesignR.drawable.ic_sale_type_tab_episode_selected)
                binding.saleTypeTabForEpisode.tabLabel.setTypeface(null, Typeface.BOLD)
                binding.saleTypeTabForEpisode.tabLabel.setTextColor(ContextCompat.getColor(binding.saleTypeTabForEpisode.tabLabel.context, R.color.sale_type_tab_text_selected))

                // Volume tab selected state (Unselected)
                binding.saleTypeTabForVolume.tabIndicator.visibility = View.GONE
                binding.saleTypeTabForVolume.updateIcon.showIf { productVO.volumeUpdateType == ProductInfo.UpdateType.UP }
                binding.saleTypeTabForVolume.tabIcon.setImageResource(DesignR.drawable.ic_sale_type_tab_volume_unselected)
                binding.saleTypeTabForVolume.tabLabel.setTypeface(null, Typeface.NORMAL)
                binding.saleTypeTabForVolume.tabLabel.setTextColor(ContextCompat.getColor(binding.saleTypeTabForVolume.tabLabel.context, DesignR.color.sale_type_tab_text_unselected))
            }

            // ON_SALE with both type
            if (productVO.isPurchaseTypeBoth) {
                // The second tab row is shown only when the product sells both ways; the STOP
                // check below can still hide it.
                binding.secondItemLayout.visibility = View.VISIBLE
                // show tooltip once the tab is laid out
                if (!UserPreferences.getInstance().isProductHomeSaleTypeTabTooltipComplete) {
                    // The tooltip needs the tab's final on-screen position, so it waits for a
                    // layout pass instead of positioning immediately. A listener is added on every
                    // bind for as long as the preference reports the tooltip as not completed.
                    binding.saleTypeTabForEpisode.root.viewTreeObserver
                        .addOnGlobalLayoutListener { showSaleTypeTabTooltip(this@ProductViewHolder) }
                }
            } else {
                binding.secondItemLayout.visibility = View.GONE
            }

            // Volume tab hidden when sale is stopped and last buy is not valid
            if (productVO.saleStatus == ProductInfo.SaleStatus.STOP) {
                // This runs after the isPurchaseTypeBoth block so it can override a VISIBLE set
                // there: a stopped sale whose last purchase is no longer valid always hides the
                // second row.
                if (!productVO.isLastBuyValid) {
                    binding.secondItemLayout.visibility = View.GONE
                }
            }
        }

        /**
         * Shows at most two author names, and each one is clickable to open an author search.
         */
        private fun bindAuthors(authors: List<Author>) {
            // author name
            binding.productAuthorName.showIf { authors.isNotEmpty() }
            if (authors.isNotEmpty()) {
                val author = authors[0]
                binding.productAuthorName.text = author.name
                binding.productAuthorName.setOnClickListener { view ->
                    onFirstAuthorClick(author, this@ProductViewHolder, view)
                }
            }

            // second author name
            binding.productAuthorName2.showIf { authors.size > 1 && authors[0].name.length < 15 }
            // When the row is hidden, its old text and listener are left in place; only its
            // visibility is changed.
            if (authors.size > 1) {
                val author = authors[0]
                val secondAuthor = authors[1]
                if (author.name.length < 15) {
                    binding.productAuthorName2.text = secondAuthor.name
                    binding.productAuthorName2.setOnClickListener { view ->
                        onSecondAuthorClick(secondAuthor, this@ProductViewHolder, view)
                    }
                }
            }
        }

        /**
         * Only the first content link is shown, even when the list holds more than one.
         */
        private fun bindContentLinks(productId: Long, contentLinks: List<ContentLink>, hasDisplayText: Boolean) {
            // Content Link
            binding.linkLayout.showIf { contentLinks.isNotEmpty() }
            if (contentLinks.isNotEmpty()) {
                val link = contentLinks[0]
                binding.authorText.text = link.text
                binding.linkLayout.setOnClickListener { view ->
                    onContentLinkClick(link, productId, view)
                }
                // The bottom margin depends on whether the volume event banner (displayText) will
                // also appear below the link.
                binding.linkLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin =
                        if (hasDisplayText)
                            binding.linkLayout.resources.getDimensionPixelSize(R.dimen.product_home_link_bottom_margin_with_banner)
                        else
                            binding.linkLayout.resources.getDimensionPixelSize(R.dimen.product_home_link_bottom_margin)
                }
                // Added after "episode"/"info" and before any banner tag, because bind calls this
                // before bindVolumeEventBanner.
                _tags.add("banner_link")
            }
        }

        private fun bindGenre(productVO: ProductInfo) {
            // A null or blank genre name hides the genre label; otherwise it shows the name and
            // opens a tag search on click.
            if (TextUtil.isBlankOrNullString(productVO.genreTagName)) {
                binding.titleText.visibility = View.GONE
            } else {
                binding.titleText.visibility = View.VISIBLE
                binding.titleText.text = productVO.genreTagName
                binding.titleText.setOnClickListener { view ->
                    onGenreClick(productVO, this@ProductViewHolder, view)
                }
            }
        }

        /**
         * The text is always updated, but the view is shown only for positive counts, so a zero or
         * negative count is hidden.
         */
        private fun bindLikeCount(likeCount: Int) {
            // Like count
            binding.productLikeCount.text = TextUtil.formatNumber(likeCount)
            binding.productLikeCount.showIf { likeCount > 0 }
        }

        private fun bindNotices(productVO: ProductInfo) {
            val productNotices = productVO.notices
            val productEventNotices = productVO.eventNotices
            val productAdNotices = productVO.adNotices

            // Event notices go first, then normal ones, then ads, and only the first three are
            // kept. Example: 2 event, 4 normal and 1 ad notice give 7 combined; the three shown
            // are both event notices and the first normal one.
            val combined = ArrayList<ProductNotice>(productNotices.size + productEventNotices.size + productAdNotices.size)
            combined.addAll(productEventNotices)
            combined.addAll(productNotices)
            combined.addAll(productAdNotices)
            val latestNotices = combined.take(3)

            binding.productNoticeSlot.setOnClickListener { view ->
                onNoticesClick(productVO,view)
            }
            // A tap anywhere on the slot opens the full notice list, not the single notice that
            // was tapped.
            binding.productNoticeSlot.showIf { latestNotices.isNotEmpty() }
            // The divider shows only when there is at least one notice and either purchasing is
            // disabled (see isPurchaseEnabled) or the product sells both ways.
            binding.noticeBottomDivider.showIf {
                latestNotices.isNotEmpty() && (!isPurchaseEnabled(productVO) || productVO.isPurchaseTypeBoth)
            }

            // The three fixed slots are filled in order, and each unused slot is hidden, so a
            // shorter list never leaves stale text from a recycled holder.
            if (latestNotices.size >= 1) {
                binding.noticeMessage1.visibility = View.VISIBLE
                bindNotice(latestNotices[0], binding.noticeMessage1)
            } else {
                binding.noticeMessage1.visibility = View.GONE
            }
            if (latestNotices.size >= 2) {
                binding.noticeMessage2.visibility = View.VISIBLE
                bindNotice(latestNotices[1], binding.noticeMessage2)
            } else {
                binding.noticeMessage2.visibility = View.GONE
            }
            if (latestNotices.size >= 3) {
                binding.noticeMessage3.visibility = View.VISIBLE
                bindNotice(latestNotices[2], binding.noticeMessage3)
            } else {
                binding.noticeMessage3.visibility = View.GONE
            }
        }

        /**
         * Chooses one status line. A sale status other than OPEN wins over the publish status;
         * otherwise RUN, FINISH or PAUSE pick the text, and any other value hides the view.
         */
        private fun bindPublishStatus(productVO: ProductInfo) {
            // Recycle View 如果綁到新的產品要清掉原本的drawable
            binding.publishStatusInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // The drawable and padding are reset first so that only the closed state, which sets
            // them again below, shows an icon.
            binding.publishStatusInfo.compoundDrawablePadding = DimenUtils.dpToPx(0)
            // 停更表示 要先判斷是否為停更狀態(OPEN)
            if (productVO.saleStatus !== ProductInfo.SaleStatus.OPEN) {
                binding.publishStatusInfo.text = binding.publishStatusInfo.context.getString(R.string.product_home_publish_status_type_close)
                binding.publishStatusInfo.setCompoundDrawablesWithIntrinsicBounds(
                    binding.publishStatusInfo.context.getDrawable(R.drawable.ic_publish_status_close),
                    null,
                    null,
                    null
                )
                // Padding of 5dp separates the closed icon from its text; the other branches keep
                // the 0dp reset from above.
                binding.publishStatusInfo.compoundDrawablePadding = DimenUtils.dpToPx(5)
            }
            else if (productVO.publishStatus == ProductInfo.SerialStatus.RUN) {

                // RUN with no weekday text uses a separate string, so the format string never
                // receives an empty value.
                if (TextUtil.isBlankOrNullString(productVO.publishWeekdays)) {
                    binding.publishStatusInfo.text = binding.publishStatusInfo.context.getString(R.string.product_home_publish_status_type_run_without_weekday)
                } else {
                    // The weekday text is inserted into the localized run-status format string.
                    val s = String.format(
                        binding.publishStatusInfo.context.getString(R.string.product_home_publish_status_type_run),
                        productVO.publishWeekdays
                    )
                    binding.publishStatusInfo.text = s
                }
            } else if (productVO.publishStatus == ProductInfo.SerialStatus.FINISH) {
                binding.publishStatusInfo.text = binding.publishStatusInfo.context.getString(R.string.product_home_publish_status_type_finish)
            } else if (productVO.publishStatus == ProductInfo.SerialStatus.PAUSE) {
                binding.publishStatusInfo.text = binding.publishStatusInfo.context.getString(R.string.product_home_publish_status_type_pause)
            } else {
                // Only this branch changes visibility; the branches above set text without making
                // the view VISIBLE again.
                binding.publishStatusInfo.visibility = View.GONE
            }
        }

        private fun bindPartner(productVO: ProductInfo) {

            // A null or blank partner name hides the footer; otherwise it shows the name and opens
            // a partner-name search on click.
            if (TextUtil.isBlankOrNullString(productVO.partnerName)) {
                // Partner name hidden
                binding.footerText.visibility = View.GONE
            } else {
                // Partner name
                binding.footerText.visibility = View.VISIBLE
                binding.footerText.text = productVO.partnerName
                binding.footerText.setOnClickListener { view ->
                    onPartnerClick(productVO, this@ProductViewHolder, view)
                }
            }
        }

        /**
         * The detail button keeps its click listener even when hidden for web-only products.
         */
        private fun bindDetailButton(productId: Long, webOnly: Boolean) {
            // 詳細按鈕事件
            binding.productDetail.setOnClickListener { view ->
                onDetailClick(productId, this@ProductViewHolder, view)
            }
            binding.productDetail.showIf { !webOnly }
        }

        /**
         * Web-only products skip the blurred background and never show the band-type badge. The
         * badge appears only for SMARTOON products that are not web-only.
         */
        private fun bindCoverImage(coverUrl: String?, webOnly: Boolean, productKind: ProductInfo.ProductKind?) {
            //封面image
            loadCoverImages(coverUrl, !webOnly)
            // The listener is set even when coverUrl is null; onCoverClick then does nothing.
            binding.productImage.setOnClickListener { view ->
                onCoverClick(coverUrl, view)
            }
            binding.bandType.showIf { !webOnly && productKind == ProductInfo.ProductKind.SMARTOON }
        }

        /**
         * Called only from init. It gives both tabs their text and an unselected look before any
         * data is bound.
         */
        private fun bindTabLabels() {
            binding.saleTypeTabForEpisode.tabIcon.setImageResource(DesignR.drawable.ic_sale_type_tab_episode_unselected)
            binding.saleTypeTabForEpisode.tabLabel.text = binding.saleTypeTabForEpisode.tabLabel.context.getString(R.string.product_home_sale_type_tab_episode)
            binding.saleTypeTabForEpisode.tabLabel.setTextColor(ContextCompat.getColor(binding.saleTypeTabForEpisode.tabLabel.context, DesignR.color.sale_type_tab_text_unselected))
            binding.saleTypeTabForVolume.tabIcon.setImageResource(DesignR.drawable.ic_sale_type_tab_volume_unselected)
            binding.saleTypeTabForVolume.tabLabel.text = binding.saleTypeTabForVolume.tabLabel.context.getString(R.string.product_home_sale_type_tab_volume)
            binding.saleTypeTabForVolume.tabLabel.setTextColor(ContextCompat.getColor(binding.saleTypeTabForVolume.tabLabel.context, DesignR.color.sale_type_tab_text_unselected))
        }

        private fun bindTitle(productVO: ProductInfo) {
            //漫畫標題
            binding.statusText.text = productVO.title
        }
        /**
         * Hidden first so a recycled holder loses the banner when the new product has no
         * displayText. displayText is loaded as the banner image.
         */
        private fun bindVolumeEventBanner(productVO: ProductInfo) {
            binding.todayUpdateVolumeEventBanner.visibility = View.GONE
            if (!TextUtil.isBlankOrNullString(productVO.displayText)) {
                // The resolved sale type decides the analytics tag here and the click action in
                // onVolumeEventBannerClick, so the two stay in step. Any type not listed adds no
                // tag and still shows the banner.
                val saleType = productVO.resolveDisplayType()
                when (saleType) {
                    VolumeSaleType.TODAY_UPDATED_VOLUME -> _tags.add("banner_tuv_bonus")
                    VolumeSaleType.NORMAL -> _tags.add("banner_normal")
                    VolumeSaleType.BUY_BULK_BONUS -> _tags.add("banner_bulk_bonus")
                    VolumeSaleType.PRE_ORDER -> _tags.add("banner_pre_order")
                    else -> {}
                }

                binding.todayUpdateVolumeEventBanner.visibility = View.VISIBLE
                binding.todayUpdateVolumeEventBanner.loadImage(productVO.displayText)
                binding.todayUpdateVolumeEventBanner.setOnClickListener { view ->
                    onVolumeEventBannerClick(productVO, this@ProductViewHolder, view)
                }
            }
        }
        /**
         * Returns the same backing list, not a copy, so its contents change on the next bind.
         */
        val tagsForBind: List<String>
            get() = _tags
        /**
         * 更新item
         * @param productVO
         * @param isChanged
         */
        fun bind(productVO: ProductInfo, isChanged: Boolean) {
            // Cleared first so tags from the previously bound product do not carry over when the
            // holder is rebound.
            _tags.clear()
            _tags.add("episode")
            _tags.add("info")
            val coverUrl = productVO.coverUrl
            // Cover and detail button both depend on isWebOnly, which hides web-only actions.
            bindCoverImage(coverUrl, productVO.isWebOnly, productVO.productKindValue)
            bindDetailButton(productVO.productId, productVO.isWebOnly)
            // The third argument tells the link layout whether the banner will be shown. It uses
            // the same blank check that bindVolumeEventBanner applies.
            bindContentLinks(
                productVO.productId,
                productVO.contentLinks,
                !TextUtil.isBlankOrNullString(productVO.displayText)
            )
            //最下面的banner
            bindVolumeEventBanner(productVO)
            // 公告
            bindNotices(productVO)
            // 漫畫標題
            bindTitle(productVO)

            //讚數
            bindLikeCount(
                productVO.likeCount
            )

            val authors: List<Author> = productVO.authors
            bindAuthors(authors)

            bindPublishStatus(productVO)
            bindGenre(productVO)
            bindPartner(productVO)
            // Runs last, so its tooltip listener is registered after the other views have been
            // updated.
            bindSaleTypeTabs(productVO)
        }

        /**
         * Purchasing is disabled when the product is flagged isOpenAndStop or has nothing on sale
         * (onSaleCount zero or negative); otherwise it needs both isWaitFree and an OPEN sale
         * status.
         */
        private fun isPurchaseEnabled(productVO: ProductInfo): Boolean {
            // if final status is STOP, layout to be disabled
            if (productVO.isOpenAndStop)
                return false

            // no sale items
            if (productVO.onSaleCount <= 0)
                return false

            return productVO.isWaitFree && productVO.saleStatus === ProductInfo.SaleStatus.OPEN
        }

        private fun loadCoverImages(coverUrl: String?, isNormal: Boolean) {
            // A null or empty URL skips both image loads, so neither image view is updated.
            if (coverUrl != null && coverUrl.isNotEmpty()) {
                // Blurred background image
                if (isNormal) {
                    // The blurred copy of the cover fills the background only for normal (not
                    // web-only) products, using the BlurTransformation parameters given here.
                    binding.productInfoBlurBackgroundImage.load(coverUrl) {
                        transformations(BlurTransformation(binding.productInfoBlurBackgroundImage.context, 25f, 12f))
                    }
                }

                binding.productImage.load(coverUrl) {
                    // The same placeholder drawable is shown while loading and if the load fails.
                    placeholder(R.drawable.product_image_placeholder)
                    error(R.drawable.product_image_placeholder)
                }
            }
        }

        /**
         * Click handlers live in the holder's companion object, so they can read the holder's
         * private binding and activity through the viewHolder argument.
         */
        companion object {
            // 點擊切換到集單顯示 然後檢查type是否為單集
            private fun onEpisodeTabClick(
                productVO: ProductInfo, viewHolder: ProductViewHolder,
                view: View?
            ) {
                // Tapping the episode tab while the product is already in EPISODE mode does
                // nothing; otherwise the activity switches to episode mode.
                if (productVO.productType === UnitType.EPISODE) {
                    return
                }
                viewHolder.activity.onEpisodeModeSelected()
            }

            // 點擊切換到卷單顯示 然後檢查type是否為卷
            private fun onVolumeTabClick(
                productVO: ProductInfo, viewHolder: ProductViewHolder,
                view: View?
            ) {
                // Mirrors the episode handler: no action when already VOLUME, otherwise the
                // activity switches to volume mode.
                if (productVO.productType === UnitType.VOLUME) {
                    return
                }
                viewHolder.activity.onVolumeModeSelected()
            }
            private fun showSaleTypeTabTooltip(viewHolder: ProductViewHolder) {

                // The activity positions the tooltip relative to the first tab row, which is why
                // this must run after layout.
                viewHolder.activity.updateSaleTypeTabTooltipPosition(viewHolder.binding.firstItemLayout)
            }
            private fun onFirstAuthorClick(
                author: Author, viewHolder: ProductViewHolder,
                view: View
            ) {
                // Opens an author search for this author's id and name, then logs the click under
                // the shared "author" label.
                val intent: Intent =
                    AppIntents.authorSearchListIntent(view.context, author.id, author.name)
                view.context.startActivity(intent)
                viewHolder.activity.logClick("author")
            }
            private fun onSecondAuthorClick(
                secondAuthor: Author, viewHolder: ProductViewHolder,
                view: View
            ) {
                val intent: Intent = AppIntents.authorSearchListIntent(
                    view.context, secondAuthor.id,
                    secondAuthor.name
                )
                view.context.startActivity(intent)
                // Both author links log the same "author" label, so analytics cannot tell the
                // first author from the second.
                viewHolder.activity.logClick("author")
            }
            private fun onContentLinkClick( contentLink: ContentLink, productId: Long, view: View) {
                // The link's scheme is resolved into an intent; if it cannot be resolved, the tap
                // does nothing and no event is logged.
                val intent: Intent? = AppIntents.resolveUriIntent(
                    view.context,
                    contentLink.scheme
                )
                if (null != intent) {
                    // The extra marks the product page as the source for the opened screen.
                    intent.putExtra(AppIntents.fgaFrom, "flow_product")
                    view.context.startActivity(intent)
                    // The event records the product id and the link's display text.
                    Analytics.logEventWithParams(
                        Analytics.EventName.CLK_FLOW_LINK_IN_PRODUCT_HOME, mapOf(
                            Analytics.ParamKey.PRODUCT_ID to productId,
                            Analytics.ParamKey.TITLE to contentLink.text
                        )
                    )
                }
            }

            private fun onGenreClick( productVO: ProductInfo, viewHolder: ProductViewHolder,
                                     view: View) {
                val intent: Intent = AppIntents.productSearchListIntent(view.context)
                // Opens the product search list in tag-id mode, passing the genre tag's id and
                // name.
                intent.putExtra(AppIntents.productSearchType, ProductListType.TAG_ID_SEARCH_LIST.code)
                // The tag id is converted to Int before it is put into the intent.
                intent.putExtra(AppIntents.productTagId, productVO.genreTagId.toInt())
                intent.putExtra(AppIntents.productTagName, productVO.genreTagName)
                view.context.startActivity(intent)
                viewHolder.activity.logClick("genre")
            }
            private fun onNoticesClick( productVO: ProductInfo, view: View) {
                // The whole product is stored in the app-wide cache before the notice list opens,
                // because the intent itself carries only the product id.
                AppGlobalApplication.cacheProduct(productVO)
                val intent: Intent = AppIntents.productNoticeListIntent(view.context, productVO.productId)
                view.context.startActivity(intent)
            }
            private fun onPartnerClick( productVO: ProductInfo, viewHolder: ProductViewHolder,
                                       view: View) {
                // Opens the product search list in partner-name mode; the search key is the
                // partner name, not an id.
                val intent: Intent = AppIntents.productSearchListIntent(view.context)
                intent.putExtra(
                    AppIntents.productSearchType,
                    ProductListType.PARTNER_NAME_SEARCH_LIST.code
                )
                intent.putExtra(AppIntents.productPartnerName, productVO.partnerName)
                view.context.startActivity(intent)
                viewHolder.activity.logClick("partner")
            }

            private fun onDetailClick(productId: Long,  viewHolder: ProductViewHolder,
                                      view: View) {
                // Opens the product detail screen for this id and logs it as "detail".
                val intent: Intent = AppIntents.productDetailIntent(view.context, productId)
                view.context.startActivity(intent)
                viewHolder.activity.logClick("detail")
            }

            /**
             * 點擊漫畫封面圖 顯示大圖
             * @param coverUrl
             * @param view
             */
            private fun onCoverClick(coverUrl: String?, view: View) {
                // A null URL shows nothing; any non-null URL, including an empty one, opens the
                // full-size image dialog.
                if (coverUrl != null) {
                    ImageDialog(view.context, coverUrl).show()
                }
            }

            /**
             * Banner 點擊邏輯 依照type執行動作
             * @param productVO
             * @param viewHolder
             * @param view
             */
            private fun onVolumeEventBannerClick(productVO: ProductInfo, viewHolder: ProductViewHolder, view: View) {
                // The banner type is resolved again at click time. Each handled branch logs the
                // same tag that bindVolumeEventBanner added for that type.
                val saleType = productVO.resolveDisplayType()
                when (saleType) {
                    VolumeSaleType.PRE_ORDER -> {
                        // PRE_ORDER switches the home screen to volume mode and opens the volume
                        // episode list. The last argument is true, as in the TODAY_UPDATED_VOLUME
                        // branch.
                        viewHolder.activity.onVolumeModeSelected()
                        view.context.startActivity(
                            AppIntents.episodeListIntent(
                                view.context,
                                productVO.productId,
                                UnitType.VOLUME.value,
                                productVO.fixedPriceType,
                                viewHolder.activity.recommendId,
                                viewHolder.activity.entryTag,
                                true
                            )
                        )
                        viewHolder.activity.logClick("banner_pre_order")
                    }

                    VolumeSaleType.TODAY_UPDATED_VOLUME -> {
                        // Behaves like PRE_ORDER, including the same volume episode list, but logs
                        // the today-updated tag.
                        viewHolder.activity.onVolumeModeSelected()
                        view.context.startActivity(
                            AppIntents.episodeListIntent(
                                view.context, productVO.productId, UnitType.VOLUME.value,
                                productVO.fixedPriceType, viewHolder.activity.recommendId, viewHolder.activity.entryTag, true
                            )
                        )
                        viewHolder.activity.logClick("banner_tuv_bonus")
                    }

                    VolumeSaleType.BUY_BULK_BONUS -> {
                        // The bulk-buy list opens with the product's own type value, unlike the
                        // two branches above, which always pass VOLUME. This branch does not
                        // switch the home screen's mode.
                        view.context.startActivity(
                            AppIntents.bulkBuyListIntent(
                                view.context,
                                productVO.productId,
                                productVO.productType.value,
                                productVO.fixedPriceType
                            )
                        )
                        viewHolder.activity.logClick("banner_bulk_bonus")
                    }

                    VolumeSaleType.NORMAL -> {
                        // NORMAL banners act only when a top-banner scheme exists and resolves to
                        // an intent; otherwise the tap is ignored and nothing is logged.
                        if (TextUtil.isBlankOrNullString(productVO.topBannerScheme)) {
                            return
                        }
                        val intent: Intent = AppIntents.resolveUriIntent(
                            view.context,
                            productVO.topBannerScheme
                        ) ?: return
                        view.context.startActivity(intent)
                        viewHolder.activity.logClick("banner_normal")
                    }

                    else -> {}
                }
            }
        }
    }
}
