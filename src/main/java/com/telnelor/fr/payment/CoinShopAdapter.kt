/*
 * Drives a RecyclerView coin shop screen from a submitted list of ItemData, each with an item type
 * and a tag payload. getItemViewType maps the item type to a ViewType ordinal, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder casts the tag and passes it to one of four
 * holders. Row clicks go back out through Listener. A terms-of-service footer is added after the
 * submitted items whenever the list is non-empty. The mutable coinLimit, bonusAmount and
 * bonusDistributionType fields are shared by every purchase row and are read only at bind time.
 */
package com.telnelor.fr.payment

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import analytics.AppIntents
import analytics.UserPreferences
import app.binding.PanelBinding
import app.binding.SingleTextBinding
import app.binding.WeeklyMissionBinding2
import app.common.utils.DateUtils
import bl.AppLog
import app.common.utils.loadImage
import app.common.utils.showIf
import app.model.BonusType
import res.R
import app.sale.model.CoinShopHeader
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.base.PageType
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.payment.PaymentStoreItemInfo
import org.json.JSONObject

/**
 * List updates are diffed with CoinShopDiffCallback; userManager supplies the coin balance and the
 * new-user JSON that the header and purchase rows read.
 */
class CoinShopAdapter(
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val listener: Listener
) : ListAdapter<ItemData, RecyclerView.ViewHolder>(CoinShopDiffCallback) {
    /**
     * The ordinals serve as RecyclerView view type ints, and getItemViewType and
     * onCreateViewHolder both go through ordinal, so reordering entries changes the numbers but
     * keeps the two sides consistent.
     */
    private enum class ViewType {
        HEADER,
        LIST_ITEM,
        LIST_ITEM_FOR_ETC,
        FOOTER
    }

    /**
     * Shows the coin balance, the weekly mission and either a tappable banner thumbnail or the
     * new-user reward card, but never both. The thumbnail needs a banner with an image URL and an
     * empty newUserFpuInfoJson; the card needs no usable banner and a non-empty JSON.
     */
    class HeaderViewHolder(private val binding: WeeklyMissionBinding2) : RecyclerView.ViewHolder(binding.root) {
        fun bind(coinShopHeader: CoinShopHeader, userManager: UserPreferences,
                 bannerClickListener: (scheme: String) -> Unit) {

            val coinMsg = binding.root.resources.getString(R.string.coinInfo)
            binding.titleText.text = String.format(coinMsg, coinShopHeader.userCoinAmount)

            // With no weekly mission, missionLayout is left as the recycled view last had it.
            coinShopHeader.weeklyCoinMission?.let { weeklyCoinMission ->
                if (weeklyCoinMission.isFirstRangeReached()) {
                    binding.missionLayout.hide()
                } else {
                    binding.missionLayout.bind(weeklyCoinMission, binding.root.context)
                }
            }

            // Resets the thumbnail because holders are recycled, so a view that showed a banner
            // for an earlier item must not keep its image visibility or click handler.
            binding.thumbnailImage.visibility = View.GONE
            binding.thumbnailImage.setOnClickListener(null)

            val banner = coinShopHeader.banner
            if (banner != null && banner.getThumbnailImageUrl().isNotEmpty() && userManager.newUserFpuInfoJson.isNullOrEmpty()) {
                binding.thumbnailImage.visibility = View.VISIBLE
                binding.thumbnailImage.loadImage(banner.getThumbnailImageUrl())
                binding.thumbnailImage.setOnClickListener {
                    onBannerClick(banner, bannerClickListener, it)
                }
            }

            // Hidden up front so the card appears only when the unexpired-offer branch below sets
            // it visible again.
            binding.rewardCard.visibility = View.GONE

            try {
                if (banner == null || banner.getThumbnailImageUrl().isEmpty()) {
                    // 신규 회원 첫 충전 FPU 정보 있는지 체크
                    if (!userManager.newUserFpuInfoJson.isNullOrEmpty()) {

                        // Malformed JSON or an unparsable date throws here; the catch below
                        // records it and skips the rest of the card binding.
                        val newUserFpuJsonInfo = JSONObject(userManager.newUserFpuInfoJson)
                        // The fallback until value lies far in the past, so a JSON without the
                        // field is treated as an expired offer and shows no card.
                        val untilStr = newUserFpuJsonInfo.optString("until", "2000-01-01 00:00:00")
                        val until = DateUtils.parseUtcToLocal(untilStr)
                        // 기간이 만료되지 않은 경우만 보여줌. 만료 되었다면 아무 신규 유저 이벤트 화면 보여주지 않음.
                        if (DateUtils.getServerTimeMillis() < until.time) {
                            binding.rewardCard.visibility = View.VISIBLE

                            val fpuInfoString = binding.root.resources.getString(R.string.newUserFpuInfoDesc)
                            // Missing duration or bonus_percent fields format as 0 in the HTML
                            // description rather than failing.
                            val duration = newUserFpuJsonInfo.optInt("duration", 0)
                            val bonusPercent = newUserFpuJsonInfo.optInt("bonus_percent", 0)
                            binding.rewardText.text = HtmlCompat.fromHtml(
                                    String.format(fpuInfoString, duration, bonusPercent),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                            )

                            val fpuInfoDate = binding.root.resources.getString(R.string.newUserFpuInfoDate)
                            val formatUntil = DateUtils.formatShortDate(until)
                            binding.progressText.text = String.format(fpuInfoDate, formatUntil)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

        /**
         * Debounces banner taps: the view stops taking clicks, the scheme is forwarded, and clicks
         * come back after 500 ms. An empty scheme returns before the view is disabled, so nothing
         * happens.
         */
        private fun onBannerClick(
                banner: Banner,
                bannerClickListener: (scheme: String) -> Unit,
                view: View
        ) {
            try {
                if (banner.scheme.isEmpty()) return

                view.isClickable = false

                bannerClickListener(banner.scheme)
                view.postDelayed({ resetClickable(view) }, 500)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

        private fun resetClickable(view: View) {
            view.isClickable = true
        }
    }

    interface Listener {
        fun onListItemForEtcClicked()
        fun onCoinItemClicked(item: PaymentStoreItemInfo)
        fun onBannerItemClicked(scheme: String)
        fun onCoinLimitExceedError(message: String)
    }

    /**
     * Binds one purchasable coin pack and checks the coin limit on tap before reporting the
     * purchase.
     */
    class ListItemViewHolder(private val binding: PanelBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(paymentStoreItemInfo: PaymentStoreItemInfo,
                 position: Int,
                 userManager: UserPreferences,
                 coinLimit: Int,
                 bonusAmount: Int,
                 bonusDistributionType: BonusType,
                 coinItemClickListener: (PaymentStoreItemInfo) -> Unit,
                 coinLimitExceedListener: (message: String) -> Unit
        ) {
            // Bind purchase
            binding.divider.showIf { position != 1 }
            // The divider is hidden only at adapter position 1, the first row after whatever sits
            // at position 0.
            binding.subtitleText.text = String.format(binding.root.resources.getString(R.string.listBuyCoinInfo),
                    paymentStoreItemInfo.price)
            binding.titleText.text = String.format(binding.root.resources.getString(R.string.listBuyCoinPriceInfo),
                    paymentStoreItemInfo.charge.toDouble())

            // bind bonus
            binding.bodyLayout.visibility = View.GONE
            // The header text is always filled in, but bodyLayout shows it only when bonusCoin is
            // above zero.
            binding.headerText.text = String.format(binding.root.resources.getString(R.string.listBuyBonusCoinInfo),
                    paymentStoreItemInfo.bonusCoin)
            if (paymentStoreItemInfo.bonusCoin > 0) {
                binding.bodyLayout.visibility = View.VISIBLE

                // Highlighting needs both a positive adapter-wide bonusAmount and one of the three
                // listed bonus types. For example, bonusAmount 0 with FIRST_PURCHASE_BONUS still
                // gets the plain background.
                val isBonusHighlight = if (bonusAmount > 0) {
                    when (bonusDistributionType) {
                        BonusType.FIRST_PURCHASE_BONUS,
                        BonusType.NEW_USER_FIRST_PURCHASE_BONUS,
                        BonusType.CHARGE_COIN_BONUS -> true
                        else                        -> false
                    }
                } else {
                    false
                }
                binding.headerLayout.background =
                        if (isBonusHighlight) {
                            binding.root.resources.getDrawable(R.drawable.bonus_highlight_background)
                        } else {
                            binding.root.resources.getDrawable(R.drawable.bonus_background)
                        }
            }

            binding.root.setOnClickListener {
                onPurchaseClick(userManager, paymentStoreItemInfo, coinLimit, coinLimitExceedListener, this, coinItemClickListener, it)
            }
        }

        /**
         * Disables the row for 1000 ms on every tap, whether or not the limit check passes, so a
         * quick double tap cannot send two purchase or error callbacks.
         */
        private fun onPurchaseClick(userManager: UserPreferences,
                                    paymentStoreItemInfo: PaymentStoreItemInfo,
                                    coinLimit: Int,
                                    coinLimitExceedListener: (message: String) -> Unit,
                                    holder: ListItemViewHolder,
                                    coinItemClickListener: (PaymentStoreItemInfo) -> Unit,
                                    view: View) {

            view.isClickable = false

            // The projected balance adds the pack price and its bonus to the current total.
            // Example: 300 owned, price 200, bonus 10 gives 510.
            val coinTotal = userManager.userCoinTotal + paymentStoreItemInfo.price + paymentStoreItemInfo.bonusCoin
            // A coinLimit of 0 or less turns the check off, because the range starts at 1.
            // Otherwise the error is raised when the limit is below the projected total: limit 500
            // against 510 fails, and limit 510 against 510 passes.
            if (coinLimit in 1 until coinTotal) {
                val error = String.format(holder.binding.root.resources.getString(R.string.coinLimitErrorMessage),
                        coinLimit)
                coinLimitExceedListener(error)
                view.postDelayed({
                    restoreClickableAfterError(view)
                }, 1000)
            } else {
                coinItemClickListener(paymentStoreItemInfo)
                view.postDelayed({
                    restoreClickableAfterPurchase(view)
                }, 1000)
            }
        }

        private fun restoreClickableAfterPurchase(view: View) {
            view.isClickable = true
        }

        private fun restoreClickableAfterError(view: View) {
            view.isClickable = true
        }
    }

    /**
     * Binds the fixed alternative-payment row: no bonus section, a localized title, and a price
     * formatted from 0.0 with the same string as purchase rows.
     */
    class ListItemForEtcViewHolder(private val binding: PanelBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int, clickListener: () -> Unit) {
            // Bind purchase
            binding.divider.showIf { position != 1 }
            binding.bodyLayout.visibility = View.GONE
            binding.headerText.visibility = View.GONE
            binding.subtitleText.text = binding.root.resources.getString(R.string.etcListTitle)
            binding.titleText.text = String.format(binding.root.resources.getString(R.string.listBuyCoinPriceInfo), 0.0)

            binding.root.setOnClickListener {
                onLineClick(clickListener, it)
            }
        }

        /**
         * Forwards the tap straight away; unlike the other rows it does not disable the view, so
         * repeated taps each fire.
         */
        private fun onLineClick(clickListener: () -> Unit,
                                view: View) {
            clickListener()
        }
    }

    /**
     * Builds the terms footer as bulleted lines, one per entry of termsCommentArray, then a last
     * bulleted line with a tappable link.
     */
    class FooterViewHolder(val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindTermsOfService() {
            val spannableStringBuilder = SpannableStringBuilder()
            binding.root.resources.getStringArray(R.array.termsCommentArray).forEach {
                // BulletSpan(10) puts a 10-pixel gap after each bullet, and each appended entry
                // carries its own newline so every entry forms its own paragraph.
                spannableStringBuilder.append("$it\n", BulletSpan(10), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Link the "CGUV" part of the text to the terms of service
            val termsText = binding.root.resources.getString(R.string.commentTermsOfService)
            // The localized commentTermsOfService string must contain this four-letter marker,
            // because the span below covers exactly four characters from its first occurrence.
            val clickableTermsIndex = termsText.indexOf("CGUV")
            // Opens the shared web view on the terms page and draws the marker underlined in
            // linkColor.
            val clickable = object : ClickableSpan() {
                override fun onClick(view: View) {
                    binding.root.context.startActivity(
                        AppIntents.commonWebViewIntentWithType(
                            binding.root.context,
                            PageType.TERMS_OF_SERVICE
                        )
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ResourcesCompat.getColor(binding.root.resources, R.color.linkColor, null)
                    ds.isUnderlineText = true
                }
            }
            val termsSpan: Spannable = SpannableString.valueOf(termsText)
            termsSpan.setSpan(clickable, clickableTermsIndex, clickableTermsIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Bind
            spannableStringBuilder.append(termsSpan, BulletSpan(10), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            binding.titleText.text = spannableStringBuilder
            // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
            binding.titleText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * These three values are passed to each ListItemViewHolder.bind call. Setting them does not
     * rebind anything, so rows already on screen keep the old values until they are bound again.
     */
    var coinLimit = 0
    var bonusAmount = 0
    var bonusDistributionType = BonusType.NONE

    /**
     * Adds one slot for the footer when there is data. Example: 5 submitted items give 6, with the
     * footer at position 5. An empty list stays at 0, so the footer never shows by itself.
     */
    override fun getItemCount(): Int {

        val count = super.getItemCount()
        return if (count > 0) {
            count + 1
        } else {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The extra last position is checked first because it has no backing entry in the
        // submitted list, and getItem would go out of range there.
        if (itemCount - 1 == position) {
            return ViewType.FOOTER.ordinal
        }

        // A COMM_FOOTER entry inside the data also becomes a footer row; any other item type
        // throws.
        return when (getItem(position).itemType) {
            ListItemType.COMM_HEADER -> {
                ViewType.HEADER.ordinal
            }
            ListItemType.COMM_LIST_ITEM -> {
                ViewType.LIST_ITEM.ordinal
            }
            ListItemType.COMM_LIST_ITEM_FOR_ETC -> {
                ViewType.LIST_ITEM_FOR_ETC.ordinal
            }
            ListItemType.COMM_FOOTER -> {
                ViewType.FOOTER.ordinal
            }
            else -> error("Invalid item type")
        }
    }

    /**
     * Each branch assumes the tag matches its row type (CoinShopHeader for the header,
     * PaymentStoreItemInfo for purchase rows). Any other tag fails at the cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                holder.bind(getItem(position).tag as CoinShopHeader, userManager) {
                    listener.onBannerItemClicked(it)
                }
            }
            is ListItemViewHolder -> {
                holder.bind(getItem(position).tag as PaymentStoreItemInfo,
                            position,
                            userManager,
                            coinLimit,
                            bonusAmount,
                            bonusDistributionType,
                            { listener.onCoinItemClicked(it) },
                            { listener.onCoinLimitExceedError(it) })
            }
            is ListItemForEtcViewHolder -> {
                holder.bind(position) {
                    listener.onListItemForEtcClicked()
                }
            }
            is FooterViewHolder -> {
                holder.bindTermsOfService()
            }
            else -> error("Invalid holder type")
        }

    }

    /**
     * Purchase rows and the alternative-payment row inflate the same PanelBinding, but their view
     * types differ, so RecyclerView recycles them in separate pools.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.HEADER.ordinal -> {
                HeaderViewHolder(WeeklyMissionBinding2.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false))
            }
            ViewType.LIST_ITEM.ordinal -> {
                ListItemViewHolder(PanelBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false))
            }
            ViewType.LIST_ITEM_FOR_ETC.ordinal -> {
                ListItemForEtcViewHolder(PanelBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false))
            }
            ViewType.FOOTER.ordinal -> {
                FooterViewHolder(SingleTextBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false))
            }
            else -> error("Invalid type $viewType")
        }
    }

    private object CoinShopDiffCallback : DiffUtil.ItemCallback<ItemData>() {

        /**
         * Identity is the item type alone, so any two entries of the same type count as the same
         * item and differences between them are judged only by areContentsTheSame.
         */
        override fun areItemsTheSame(oldItem: ItemData, newItem: ItemData): Boolean {
            return oldItem.itemType == newItem.itemType
        }

        override fun areContentsTheSame(oldItem: ItemData, newItem: ItemData): Boolean {
            // Header and purchase payloads are compared with their equals; a tag of the wrong
            // class casts to null on that side, and two such nulls count as equal.
            return when (oldItem.itemType) {
                ListItemType.COMM_HEADER -> {
                    (oldItem.tag as? CoinShopHeader) == (newItem.tag as? CoinShopHeader)
                }
                ListItemType.COMM_LIST_ITEM -> {
                    (oldItem.tag as? PaymentStoreItemInfo) == (newItem.tag as? PaymentStoreItemInfo)
                }
                // These rows carry no per-item data that affects binding, so same-type entries
                // never trigger a rebind.
                ListItemType.COMM_LIST_ITEM_FOR_ETC,
                ListItemType.COMM_FOOTER -> {
                    true
                }
                else -> false
            }
        }
    }
}
