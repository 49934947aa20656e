/*
 * Provides the view holders for a My Page RecyclerView list, one subclass per row kind, each built
 * around a ComposeView or a view-binding root. The menu icon holder turns an IconType tag into a
 * Compose icon button with its own click action and badge flag. The coin holder fills a coin
 * summary from totals in UserPreferences plus an optional weekly mission stored as JSON. The
 * banner holder loads a thumbnail and opens the banner's scheme as an intent. Both clickable
 * holders switch the tapped view off and back on after a delay through the shared enableClick
 * helper.
 */
package com.telnelor.fr.main.mypage.fragment

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import analytics.AppIntents
import analytics.UserPreferences
import binding.BannerItemBinding
import app.binding.LinearItemBinding
import app.binding.LinearRootBinding
import app.binding.WeeklyMissionBinding
import app.common.utils.GsonJsonParser
import app.common.utils.TextUtil
import app.common.utils.loadImage
import app.feed.type.FeedType
import app.gelatin.components.GelatinMyPageIconButton
import app.gelatin.components.InboxCategory
import app.res.AppResourceIds.StringRes
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.PageType
import com.telnelor.fr.data.entities.weekly.mission.WeeklyCoinMission
import com.telnelor.fr.view.WeeklyMissionLayout
import com.telnelor.fr.vo.Banner
import mypage.MyPageBadgeInfo
import result.ResultCode

sealed class MyPageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    companion object
    {
        // Runs inside the postDelayed callbacks of the coin and banner click handlers, so
        // clickability comes back after the temporary disable.
        private fun enableClick(view: View)
        {
            view.isClickable = true
        }
    }

    class MenuIconViewHolder(private val composeView: ComposeView) : MyPageViewHolder(composeView)
    {
        fun bind(item: ItemData, myPageBadgeInfo: MyPageBadgeInfo)
        {
            // Unchecked cast: a tag that is not an IconType throws ClassCastException here instead
            // of falling through to the else branch.
            val iconItem = item.tag as IconType
            val label = iconItem.title

            // A badge is shown when the content was updated after the user last checked it.
            val (category, onClick, hasBadge) = when (iconItem) {
                IconType.HISTORY -> Triple(InboxCategory.HISTORY, {
                    composeView.context.startActivity(
                        AppIntents.commonTabBarWebViewIntentWithType(composeView.context, PageType.USER_COIN_LIST)
                    )
                    Analytics.logEvent(Analytics.EventName.CLK_COIN_LIST_BTN_IN_MYPAGE)
                }, false)
                // Unlike the timestamp-based icons, the gift badge depends only on whether
                // presentList has any entries.
                IconType.PRESENT -> Triple(InboxCategory.GIFT, {
                    composeView.context.startActivity(
                        AppIntents.messageListIntentForType(composeView.context, FeedType.PRESENT)
                    )
                    Analytics.logEvent(Analytics.EventName.CLK_PRESENT_BTN_IN_MYPAGE)
                }, myPageBadgeInfo.presentList.isNotEmpty())
                IconType.MESSAGE -> {
                    val lastCheckDate = UserPreferences.getInstance().userLastCheckDateAppNotification
                    // A missing update time becomes 0L, so for example a stored last check of 1000
                    // gives 1000 < 0, which is false, and no badge is shown.
                    val lastUpdate = myPageBadgeInfo.messageLastUpdatedAt?.time ?: 0L
                    Triple(InboxCategory.MESSAGE, {
                        composeView.context.startActivity(AppIntents.messageListIntent(composeView.context))
                        Analytics.logEvent(Analytics.EventName.CLK_MESSAGE_BTN_IN_MYPAGE)
                    }, lastCheckDate < lastUpdate)
                }
                IconType.CAMPAIGN -> {
                    val lastCheckDate = UserPreferences.getInstance().userLastCheckDateCampaign
                    val lastUpdate = myPageBadgeInfo.campaignLastUpdatedAt?.time ?: 0L
                    Triple(InboxCategory.EVENT, {
                        composeView.context.startActivity(
                            AppIntents.commonWebViewIntentWithType(composeView.context, PageType.CAMPAIGN_LIST)
                        )
                        Analytics.logEvent(Analytics.EventName.CLK_EVENT_BTN_IN_MYPAGE)
                    }, lastCheckDate < lastUpdate)
                }
                IconType.NOTICE -> {
                    val lastCheckDate = UserPreferences.getInstance().userLastCheckDateNotice
                    val lastUpdate = myPageBadgeInfo.noticeLastUpdatedAt?.time ?: 0L
                    Triple(InboxCategory.NOTICE, {
                        composeView.context.startActivity(
                            AppIntents.commonWebViewIntentWithType(composeView.context, PageType.NOTICE)
                        )
                        Analytics.logEvent(Analytics.EventName.CLK_NOTICE_BTN_IN_MYPAGE)
                    }, lastCheckDate < lastUpdate)
                }
                IconType.ZENDESK -> Triple(InboxCategory.HELP, {
                    composeView.context.startActivity(
                        AppIntents.commonWebViewIntentWithType(composeView.context, PageType.ZENDESK)
                    )
                    Analytics.logEvent(Analytics.EventName.CLK_HELP_BTN_IN_MYPAGE)
                }, false)
                else -> Triple(InboxCategory.NOTICE, {}, false)
            }

            // Content is set again on every bind, so a recycled holder renders the current icon
            // and not the previous row's button.
            composeView.setContent {
                // UNKNOWN leaves the ComposeView empty, while other types not matched above fall
                // to the else branch and still render a NOTICE button that does nothing on click.
                if (iconItem != IconType.UNKNOWN) {
                    GelatinMyPageIconButton(
                        title = label,
                        type = category,
                        onClick = onClick,
                        hasBadge = hasBadge,
                    )
                }
            }
        }
    }


    class BuyCoinViewHolder(private val binding: WeeklyMissionBinding,
                            private val onBuyCoinClickListener: MyPageAdapter.OnBuyCoinClickListener) : MyPageViewHolder(binding.root)
    {

        /**
         * The mission layout is hidden first on every bind so a recycled row does not keep an
         * earlier mission; only the mission parse path below calls bind on it.
         */
        fun bind(headerUpdateMode: ResultCode)
        {

            binding.missionLayout.hide()

            // On ERROR every field shows "-" and the method returns early, so this path attaches
            // no click listener to titleText.
            if (headerUpdateMode == ResultCode.ERROR)
            {
                binding.progressText.text = "-"


                val rewardFormat =
                    AppGlobalApplication.getAppApplication().resources.getString(StringRes.coin_info_buy_coin)
                var rewardValue = "-"

                // The string resource is treated as HTML, so markup in it is rendered in legacy
                // mode after the value is substituted.
                binding.rewardText.text = HtmlCompat.fromHtml(String.format(rewardFormat, rewardValue ), HtmlCompat.FROM_HTML_MODE_LEGACY)


                val descriptionFormat = AppGlobalApplication.getAppApplication().resources.getString(
                    StringRes.coin_info_bonus_coin
                )
                var descriptionValue = "-"

                binding.descriptionText.text = HtmlCompat.fromHtml(String.format(descriptionFormat, descriptionValue ), HtmlCompat.FROM_HTML_MODE_LEGACY)

                return
            }

            val progressFormat =
                AppGlobalApplication.getAppApplication().resources.getString(StringRes.header_my_coin_info)
            // Shows the sum of purchased and gifted coins, for example 300 + 50 gives 350, passed
            // unformatted to String.format; the two separate amounts below go through
            // TextUtil.formatNumber instead.
            var progressValue =
                UserPreferences.getInstance().userBuyCoinTotal + UserPreferences.getInstance().userGiftCoinTotal

            binding.progressText.text = String.format(progressFormat, progressValue)


            val rewardFormat =
                AppGlobalApplication.getAppApplication().resources.getString(StringRes.coin_info_buy_coin)
            var rewardValue =
                TextUtil.formatNumber(UserPreferences.getInstance().userBuyCoinTotal)

            binding.rewardText.text = HtmlCompat.fromHtml(String.format(rewardFormat, rewardValue ), HtmlCompat.FROM_HTML_MODE_LEGACY)


            val descriptionFormat = AppGlobalApplication.getAppApplication().resources.getString(
                StringRes.coin_info_bonus_coin
            )
            var descriptionValue =
                TextUtil.formatNumber(UserPreferences.getInstance().userGiftCoinTotal)

            binding.descriptionText.text = HtmlCompat.fromHtml(String.format(descriptionFormat, descriptionValue), HtmlCompat.FROM_HTML_MODE_LEGACY)


            // The mission JSON is optional; if the string is absent or parses to null, the layout
            // stays hidden from the step above.
            val buyCoinMissionStr = UserPreferences.getInstance().weeklyMissionJson
            if (buyCoinMissionStr != null)
            {
                val buyCoinMission = GsonJsonParser().fromJson(
                    buyCoinMissionStr,
                    WeeklyCoinMission::class
                ) as WeeklyCoinMission?

                if (buyCoinMission != null)
                {
                    binding.missionLayout.bind(buyCoinMission, binding.root.context)
                }
            }

            // The listener is set again on each successful bind and passes this holder, so the
            // click reaches this holder's onBuyCoinClickListener.
            binding.titleText.setOnClickListener {
                onBuyCoinClick(this, it)
            }
        }



        /**
         * The view is switched off, the adapter's listener runs, and the view is switched back on
         * 1000 ms later through a callback posted to it.
         */
        private fun onBuyCoinClick(holder: BuyCoinViewHolder, view: View)
        {
            // Temporarily disabled to block repeated taps.
            view.isClickable = false

            holder.onBuyCoinClickListener.onClick()

            view.postDelayed({ enableClick(view) }, 1000)
        }
    }



    /**
     * Holds only a layout and has no bind step, so it only takes up space in the list.
     */
    class SpacerViewHolder internal constructor(private val binding: LinearRootBinding) :
        MyPageViewHolder(binding.root)



    class BannerViewHolder internal constructor(private val binding: BannerItemBinding) :
        MyPageViewHolder(binding.root)
    {
        fun bind(item: ItemData)
        {
            // The safe cast turns a non-Banner tag into null, in which case loadImage receives a
            // null URL and the click resolves a null scheme.
            val banner = item.tag as? Banner
            binding.bannerImage.loadImage(banner?.getThumbnailImageUrl())
            binding.bannerImage.setOnClickListener { onBannerClick(banner, it) }
        }

        private fun onBannerClick(banner: Banner?, view: View)
        {
            // Temporarily disabled to block repeated taps.
            view.isClickable = false

            // When no intent can be resolved, nothing is started, but the view is still switched
            // back on after 500 ms and the click is still logged.
            val intent = AppIntents.resolveUriIntent(view.context, banner?.scheme)
            if (intent != null)
            {
                view.context.startActivity(intent)
            }

            view.postDelayed({ enableClick(view) }, 500)

            // The parameter joins the screen name, "onepiece" and the banner title with " - "; a
            // null banner or title puts the text "null" at the end.
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_BANNER,
                mapOf(
                    Analytics.ParamKey.PARAMS to
                    Analytics.ScreenName.MYPAGE.toString() + " - " + "onepiece" + " - " + banner?.title
                )
            )
        }
    }



    /**
     * Like the spacer holder, it only wraps its binding root and binds no data.
     */
    class DividerViewHolder internal constructor(private val binding: LinearItemBinding) :
        MyPageViewHolder(binding.root)
}
