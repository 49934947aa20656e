package com.telnelor.fr.kotlin.activity.bingo.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader

import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.kotlin.activity.bingo.BingoMainActivity
import com.telnelor.fr.kotlin.activity.bingo.prize.BingoPrizeActivity
import com.telnelor.fr.manager.AppManager
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.manager.IntentHelper
import com.telnelor.fr.util.DateUtils
import com.telnelor.fr.util.DisplayUtil
import bl.AppLog
import com.telnelor.fr.util.StringUtils

import vo.BingoCardVO
import vo.BingoMissionVO

import network.ApiClient
import ids.ViewIds

/**
 * Bingo card layout.
 */
class BingoCardLayout @kotlin.jvm.JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the stamp views in resource-name order, so index i shows missionList[i]; the size of
     * this list, not of the mission list, bounds the loop in bindStartChallenge, so every bound
     * card needs at least sixteen missions or that loop throws IndexOutOfBoundsException.
     */
    val missionStampImageViewList: ArrayList<ImageView> = ArrayList()

    init {
        val inflater = LayoutInflater.from(context)
        // Inflates with attachToRoot true so the card views become children of this layout, which
        // every later findViewById call on this view depends on.
        inflater.inflate(R.layout.bingo_card, this, true)
        // Builds each id name from the counter (i = 3 gives "mission_stamp_3") and resolves it at
        // runtime against the app package; every one of the sixteen names must exist inside the
        // stamp view, because an unresolved name finds no view and the cast to ImageView then
        // throws during construction.
        for (i in 1..16 step 1) {
            val stampResourceName = "mission_stamp_" + i
            val stampResourceId = resources.getIdentifier(stampResourceName, "id", AppManager.getAppInfo().packageName)
            missionStampImageViewList.add(findViewById<View>(ViewIds.bingo_stamp_view).findViewById(stampResourceId) as ImageView)
        }
    }

    /**
     * Picks the corner label, tints the default background with mainColor and, when imageUrl is
     * present, starts an asynchronous load that replaces that background with the remote bitmap.
     */
    private fun bindCardImage(bingoCardVO: BingoCardVO) {
        // card label
        val bingoCardLabelImageView: ImageView = findViewById(ViewIds.bingo_card_label_image)
        // Branches are checked top to bottom, so any card with an expiredAt gets the limited label
        // whatever its difficulty; a difficulty outside the three listed values yields null and
        // hides the label.
        val labelDrawableId: Int? = when {
            bingoCardVO.expiredAt != null -> R.drawable.bingo_img_label_limited
            bingoCardVO.difficulty == BingoCardVO.Difficulty.EASY -> R.drawable.bingo_img_label_easy
            bingoCardVO.difficulty == BingoCardVO.Difficulty.NORMAL -> R.drawable.bingo_img_label_normal
            bingoCardVO.difficulty == BingoCardVO.Difficulty.HARD -> R.drawable.bingo_img_label_hard
            else -> null
        }

        if (labelDrawableId == null) {
            bingoCardLabelImageView.visibility = View.GONE
        } else {
            // A drawable that cannot be loaded is only logged, leaving the label image and
            // visibility as they were before this bind.
            try {
                bingoCardLabelImageView.setImageDrawable(ContextCompat.getDrawable(bingoCardLabelImageView.context, labelDrawableId))
                bingoCardLabelImageView.visibility = View.VISIBLE
            } catch (e: Exception) {
                AppLog.error(e)
            }

        }

        // card background image
        val cardBackgroundImageView: ImageView = findViewById(ViewIds.bingo_card_background_image)
        cardBackgroundImageView.setImageResource(R.drawable.bingo_card_background)
        // The cast requires bingo_card_background to be a shape drawable; setImageResource just
        // before replaces any bitmap left by an earlier remote load on this view.
        val cardBackgroundDrawable = cardBackgroundImageView.drawable as GradientDrawable
        // mainColor is expected as six or eight hex digits without #; any other form makes
        // parseColor throw IllegalArgumentException, which leaves bindCard.
        cardBackgroundDrawable.setColor(Color.parseColor("#" + bingoCardVO.mainColor))

        // card remote image
        if (!StringUtils.isEmpty(bingoCardVO.imageUrl)) {
            val listener = object : ImageLoader.ImageListener {
                // On a failed download the tinted background stays, and bindHeader runs again with
                // isImageLoadError set, so the logo, title and expiry text that it hides for image
                // cards become visible.
                override fun onErrorResponse(error: VolleyError) {
                    AppLog.error(error)
                    try {
                        bindHeader(bingoCardVO, true)
                    } catch (e: Exception) {
                        AppLog.error(e)
                    }
                }

                // Volley's ImageLoader may call this at once with an empty container before the
                // network result arrives, so a null bitmap is ignored instead of clearing the
                // tinted background; the later call carries the bitmap.
                override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
                    try {
                        if (response.bitmap == null) {
                            return
                        }
                        cardBackgroundImageView.setImageBitmap(response.bitmap)
                    } catch (e: Exception) {
                        AppLog.error(e)
                    }
                }
            }
            // The listener captures this card's views and bingoCardVO, so whichever response
            // arrives applies to the card bound at the time of the request.
            ApiClient.getImageLoader().get(bingoCardVO.imageUrl, listener)
        }
    }

    /**
     * Configures the overlay and button over the stamp grid and binds each stamp; clickAction
     * receives the tapped mission and is the path by which stamp taps reach showMissionPopup
     * through bindCard.
     */
    private fun bindStartChallenge(bingoCardVO: BingoCardVO, activity: BingoMainActivity?, clickAction: (BingoMissionVO?) -> Unit) {
        val startChallengeLayoutView: View = findViewById<View>(ViewIds.bingo_stamp_view).findViewById(R.id.start_challenge_layout_view)
        val startChallengeButton: Button = findViewById<View>(ViewIds.bingo_stamp_view).findViewById(R.id.start_challenge_button)
        val missionStampLayoutView: View = findViewById<View>(ViewIds.bingo_stamp_view).findViewById(R.id.mission_stamp_layout_view)

        // dismiss mission popup
        findViewById<View>(ViewIds.bingo_stamp_view).setOnClickListener { dismissMissionPopup() }

        // overlay color of the start challenge layout
        val startChallengeLayoutBackgroundDrawable = startChallengeLayoutView.background as GradientDrawable
        // The two added digits form the alpha channel of parseColor's #AARRGGBB form, so
        // overlayColor has to be exactly six hex digits here; any other length throws.
        startChallengeLayoutBackgroundDrawable.setColor(Color.parseColor("#CC" + bingoCardVO.overlayColor))

        // First pass from status alone: DOING hides the overlay with an empty caption, MIDSTREAM
        // shows it with the midstream caption, COMPLETED hides it only when isCompleted is true,
        // and every other status shows it with the start caption. The date checks further down can
        // override both visibility and style.
        when (bingoCardVO.status) {
            BingoCardVO.Status.DOING -> {
                startChallengeLayoutView.visibility = View.GONE
                startChallengeButton.text = ""
            }
            BingoCardVO.Status.MIDSTREAM -> {
                startChallengeLayoutView.visibility = View.VISIBLE
                startChallengeButton.text = context.getString(R.string.bingo_card_fragment_start_challenge_button_title_midstream_status)
            }
            BingoCardVO.Status.COMPLETED -> if (bingoCardVO.isCompleted) {
                startChallengeLayoutView.visibility = View.GONE
                startChallengeButton.text = context.getString(R.string.bingo_card_fragment_start_challenge_button_title_completed_status)
            } else {
                startChallengeLayoutView.visibility = View.VISIBLE
                startChallengeButton.text = context.getString(R.string.bingo_card_fragment_start_challenge_button_title_completed_status)
            }
            else -> {
                startChallengeLayoutView.visibility = View.VISIBLE
                startChallengeButton.text = context.getString(R.string.bingo_card_fragment_start_challenge_button_title)
            }
        }

        // Restyles the button on every bind so the fill and outline of an earlier completed or
        // expired style do not linger; the completed or expired styling below can replace it
        // again.
        styleDefaultButton(bingoCardVO, startChallengeButton)

        // A tap blocks further taps at once, opens the restart dialog after 300 ms only for
        // UNKNOWN or MIDSTREAM cards, and makes the button clickable again after 500 ms; with a
        // null activity the tap only toggles clickability.
        startChallengeButton.setOnClickListener {
            startChallengeButton.isClickable = false
            Handler().postDelayed({
                if (bingoCardVO.status == BingoCardVO.Status.UNKNOWN || bingoCardVO.status == BingoCardVO.Status.MIDSTREAM) {
                    activity?.showRestartDialog(bingoCardVO)
                }
            }, 300)
            Handler().postDelayed({ startChallengeButton.isClickable = true }, 500)
        }

        // If completed or expired card, restyle the button
        val expiredAt = bingoCardVO.expiredAt
        // Runs after the listener is attached because styleCompletedButton and styleExpiredButton
        // remove it. A card with both startedAt and completedAt counts as finished even if it is
        // also past expiredAt, and isCompleted then decides only whether the overlay stays
        // visible. Expiry compares against the card's own currentTime rather than the device
        // clock: with expiredAt at 1000 ms and currentTime at 2000 ms the button gets the expired
        // style.
        if (bingoCardVO.startedAt != null && bingoCardVO.completedAt != null) {
            if (bingoCardVO.isCompleted) {
                startChallengeLayoutView.visibility = View.GONE
                styleCompletedButton(bingoCardVO, startChallengeButton)
            } else {
                startChallengeLayoutView.visibility = View.VISIBLE
                styleCompletedButton(bingoCardVO, startChallengeButton)
            }
        } else if (expiredAt != null && expiredAt.time < bingoCardVO.currentTime.time) {
            startChallengeLayoutView.visibility = View.VISIBLE
            styleExpiredButton(startChallengeButton)
        }

        // for touch pass
        startChallengeLayoutView.setOnClickListener { }

        missionStampLayoutView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))

        // Pairs stamp view i with missionList[i] and gives each a white background and an image
        // chosen in priority order: service missions show the service image in subColor, cleared
        // missions show their clear number image in subColor, and the rest show their default
        // number image in mainColor.
        for (i in 0 until missionStampImageViewList.size) {
            val missionVO = bingoCardVO.missionList[i]
            val missionStampImageView = missionStampImageViewList[i]

            // Each listener captures its own missionVO, so a tap passes exactly that mission to
            // clickAction.
            missionStampImageView.setOnClickListener { clickAction(missionVO) }

            val emptyColor = ContextCompat.getColor(context, R.color.app_background_color_white)
            val mainColor = Color.parseColor("#" + bingoCardVO.mainColor)
            val subColor = Color.parseColor("#" + bingoCardVO.subColor)

            val stampBackgroundDrawable = missionStampImageView.background as GradientDrawable
            stampBackgroundDrawable.setColor(emptyColor)

            if (missionVO.type == BingoMissionVO.MissionType.SERVICE) {
                missionStampImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_img_service_number))
                missionStampImageView.setColorFilter(subColor)
            } else if (missionVO.isCleared) {
                // number must lie between 1 and 16, because it indexes the image arrays as number
                // minus one.
                missionStampImageView.setImageDrawable(ContextCompat.getDrawable(context, getClearNumberDrawable(missionVO.number)))
                missionStampImageView.setColorFilter(subColor)
            } else {
                missionStampImageView.setImageDrawable(ContextCompat.getDrawable(context, getDefaultNumberDrawable(missionVO.number)))
                missionStampImageView.setColorFilter(mainColor)
            }
        }
    }

    /**
     * Fills the footer with the card position and wires the prize-feed button, which is enabled
     * only when the card has prizes and an activity is given; closeMissionInfoPopupView runs on
     * footer taps and again before the prize feed opens.
     */
    private fun bindFooter(bingoCardVO: BingoCardVO, activity: BingoMainActivity?, index: Int, total: Int, closeMissionInfoPopupView: () -> Unit) {
        val bingoCardFooterLayout: View = findViewById<View>(ViewIds.footer_view)
        val openBingoPrizeFeedButton: RelativeLayout = bingoCardFooterLayout.findViewById(R.id.open_bingo_prize_feed_button)
        val bingoPrizeFeedTitleTextView: TextView = bingoCardFooterLayout.findViewById(R.id.bingo_prize_button_title)
        val bingoNewPrizeBadgeImage: ImageView = bingoCardFooterLayout.findViewById(R.id.bingo_new_prize_badge_image)
        val bingoCardNoInfoTextView: TextView = bingoCardFooterLayout.findViewById(R.id.bingo_card_no_info)

        val bingoPrizeFeedButtonBackgroundDrawable = openBingoPrizeFeedButton.background as GradientDrawable
        bingoPrizeFeedButtonBackgroundDrawable.setColor(Color.parseColor("#80" + bingoCardVO.subColor))

        findViewById<View>(ViewIds.footer_view).setOnClickListener { closeMissionInfoPopupView() }

        // index is zero-based, so index 2 of total 5 passes 3 and 5 to the format string; if
        // formatting throws, the text falls back to empty rather than failing the bind.
        try {
            val cardNoStr = context.getString(R.string.bingo_card_fragment_footer_card_no)
            bingoCardNoInfoTextView.text = String.format(cardNoStr, index + 1, total)
        } catch (e: Exception) {
            bingoCardNoInfoTextView.text = ""
        }

        // Every bind first puts the button into its disabled, dimmed, badge-less state, so
        // rebinding this view with a card that has no prizes keeps no listener or badge from an
        // earlier card.
        openBingoPrizeFeedButton.setOnClickListener(null)
        openBingoPrizeFeedButton.isClickable = false
        openBingoPrizeFeedButton.isEnabled = false
        bingoPrizeFeedTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.app_background_color_white_80))
        bingoNewPrizeBadgeImage.visibility = View.GONE

        val bingoPrizeVOList = bingoCardVO.bingoPrizeVOList
        // With prizes and an activity, the fill switches to fully opaque subColor, the title text
        // brightens, and updatePrizeBadge decides whether the new-prize badge shows.
        if (!bingoPrizeVOList.isEmpty() && activity != null) {
            updatePrizeBadge(bingoCardVO, bingoNewPrizeBadgeImage, activity)
            bingoPrizeFeedButtonBackgroundDrawable.setColor(Color.parseColor("#FF" + bingoCardVO.subColor))
            bingoPrizeFeedTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.app_background_color_white_cc))

            openBingoPrizeFeedButton.isEnabled = true
            openBingoPrizeFeedButton.isClickable = true
            // On tap the card is stored globally before the prize feed starts with the card id as
            // an extra; the button becomes clickable again after 500 ms,
            // BingoPrizeActivity.FACTORY is told the feed was opened, and the badge is hidden at
            // once.
            openBingoPrizeFeedButton.setOnClickListener {
                openBingoPrizeFeedButton.isClickable = false
                AppGlobalApplication.setSelectedBingoCard(bingoCardVO)

                closeMissionInfoPopupView()

                val intent = IntentFactory.createBingoPrizeFeedIntent(activity)
                intent.putExtra(IntentFactory.EXTRA_CARD_ID, bingoCardVO.id)
                activity.startActivity(intent)
                Handler().postDelayed({ openBingoPrizeFeedButton.isClickable = true }, 500)
                BingoPrizeActivity.FACTORY.onPrizeFeedOpened(activity)
                bingoNewPrizeBadgeImage.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the header with status, title, expiry and terms link; isImageLoadError defaults to
     * false, and the image error callback passes true so an image card is treated like one without
     * an image.
     */
    private fun bindHeader(bingoCardVO: BingoCardVO, isImageLoadError: Boolean = false) {
        val bingoCardHeaderLayout: View = findViewById<View>(ViewIds.header_view)
        val bingoUserStatusTextView: TextView = bingoCardHeaderLayout.findViewById(R.id.bingo_user_status_message)
        val bingoCardTitle: TextView = bingoCardHeaderLayout.findViewById(R.id.bingo_card_title)
        val bingoCardExpiredAt: TextView = bingoCardHeaderLayout.findViewById(R.id.bingo_card_expired_at_info)
        val missionPopup: View = bingoCardHeaderLayout.findViewById(R.id.mission_info_popup_view)
        val bingoCardLogo: ImageView = bingoCardHeaderLayout.findViewById(R.id.bingo_card_logo)
        val bingoCardTermsLink: View = bingoCardHeaderLayout.findViewById(R.id.bingo_card_terms_link)
        val bingoCardTermsLinkText: TextView = bingoCardHeaderLayout.findViewById(R.id.bingo_card_terms_link_text)

        // dismiss mission popup for safe
        missionPopup.visibility = View.GONE

        // show userStatusMessage
        bingoUserStatusTextView.visibility = View.GONE
        // The status badge text and outline take subColor over a white fill; this styling runs
        // even when the badge ends up hidden, so a bad subColor string throws here.
        bingoUserStatusTextView.setTextColor(Color.parseColor("#" + bingoCardVO.subColor))
        val bingoUserStatusBadgeDrawable = bingoUserStatusTextView.background as GradientDrawable
        bingoUserStatusBadgeDrawable.setStroke(DisplayUtil.dpToPx(1), Color.parseColor("#" + bingoCardVO.subColor))
        bingoUserStatusBadgeDrawable.setColor(ContextCompat.getColor(bingoUserStatusTextView.context, R.color.app_background_color_white))

        // Logo, title and expiry are shown here only for cards without a remote image or whose
        // image failed; the block at the end hides them again for image cards, and it must stay
        // after the expiry block because that block sets the expiry view VISIBLE whenever
        // expiredAt exists.
        if (StringUtils.isEmpty(bingoCardVO.imageUrl) || isImageLoadError) {
            bingoCardLogo.visibility = View.VISIBLE
            bingoCardTitle.visibility = View.VISIBLE
            bingoCardExpiredAt.visibility = View.VISIBLE
        }

        // DOING, MIDSTREAM and COMPLETED each show their own message; any other status clears and
        // hides the badge.
        when (bingoCardVO.status) {
            BingoCardVO.Status.DOING -> {
                bingoUserStatusTextView.visibility = View.VISIBLE
                bingoUserStatusTextView.text = AppGlobalApplication.getAppApplication().getString(R.string.bingo_card_fragment_user_status_type_doing)
            }
            BingoCardVO.Status.MIDSTREAM -> {
                bingoUserStatusTextView.visibility = View.VISIBLE
                bingoUserStatusTextView.text = AppGlobalApplication.getAppApplication().getString(R.string.bingo_card_fragment_user_status_type_midstream)
            }
            BingoCardVO.Status.COMPLETED -> {
                bingoUserStatusTextView.visibility = View.VISIBLE
                bingoUserStatusTextView.text = AppGlobalApplication.getAppApplication().getString(R.string.bingo_card_fragment_user_status_type_completed)
            }
            else -> {
                bingoUserStatusTextView.text = ""
                bingoUserStatusTextView.visibility = View.GONE
            }
        }

        val expiredAt = bingoCardVO.expiredAt
        // Finished cards (both startedAt and completedAt) and cards past expiredAt relative to
        // currentTime keep the badge's space but hide it, overriding the status branch above; the
        // same two conditions drive the button styling in bindStartChallenge.
        if (bingoCardVO.startedAt != null && bingoCardVO.completedAt != null) {
            bingoUserStatusTextView.visibility = View.INVISIBLE
        } else if (expiredAt != null && expiredAt.time < bingoCardVO.currentTime.time) {
            bingoUserStatusTextView.visibility = View.INVISIBLE
        }

        // style and change for title
        bingoCardTitle.text = bingoCardVO.title

        // show expiredAt card
        val bingoCardExpiredAtInfoBadgeDrawable = bingoCardExpiredAt.background as GradientDrawable
        bingoCardExpiredAtInfoBadgeDrawable.setStroke(DisplayUtil.dpToPx(0), Color.parseColor("#" + bingoCardVO.subColor))

        // A card without expiredAt keeps the expiry view's space but shows nothing; otherwise the
        // DateUtils.format text is inserted into the expiry string over a subColor fill.
        if (expiredAt == null) {
            bingoCardExpiredAt.text = ""
            bingoCardExpiredAt.visibility = View.INVISIBLE
        } else {
            bingoCardExpiredAt.visibility = View.VISIBLE
            bingoCardExpiredAtInfoBadgeDrawable.setColor(Color.parseColor("#" + bingoCardVO.subColor))
            val expiredAtStr = AppGlobalApplication.getAppApplication().getString(R.string.bingo_card_fragment_footer_card_expired_at)
            val expiredAtText = DateUtils.format(expiredAt)
            bingoCardExpiredAt.text = String.format(expiredAtStr, expiredAtText)
        }

        // An image card with expiredAt and no load error gets its expiry view set VISIBLE just
        // above and INVISIBLE here, so all three views keep their space but show nothing.
        if (!StringUtils.isEmpty(bingoCardVO.imageUrl) && !isImageLoadError) {
            bingoCardLogo.visibility = View.INVISIBLE
            bingoCardTitle.visibility = View.INVISIBLE
            bingoCardExpiredAt.visibility = View.INVISIBLE
        }

        // terms link opens the card detail
        bingoCardTermsLink.setOnClickListener { context.startActivity(IntentFactory.createBingoCardIntent(context, bingoCardVO.id)) }
        // The terms link text is always shown in subColor, and its container opens the card intent
        // for this card id through the view's own context.
        bingoCardTermsLinkText.visibility = View.VISIBLE
        bingoCardTermsLinkText.setTextColor(Color.parseColor("#" + bingoCardVO.subColor))
    }

    /**
     * Fills and shows the popup for one tapped mission; everything runs inside one try block, so a
     * failure partway, such as a bad color string or a mission number outside 1 to 16, is only
     * logged and can leave the popup partly updated and visible.
     */
    private fun showMissionPopup(bingoMissionVO: BingoMissionVO, bingoCardVO: BingoCardVO, activity: BingoMainActivity?) {
        try {
            val missionInfoPopupView: View = findViewById<View>(ViewIds.header_view).findViewById(R.id.mission_info_popup_view)
            if (missionInfoPopupView.visibility != View.VISIBLE) {
                missionInfoPopupView.visibility = View.VISIBLE
            }

            val missionStatusBackground = missionInfoPopupView
                    .findViewById<View>(R.id.mission_info_popup_view_mission_status_layout)
                    .background as GradientDrawable

            val missionNumber: ImageView = missionInfoPopupView
                    .findViewById<ImageView>(R.id.mission_info_popup_view_mission_view_num)
            val missionNumberBackgroundDrawable =
                    missionNumber.background as GradientDrawable

            val userMissionStatusInfo: ImageView = missionInfoPopupView
                    .findViewById<ImageView>(R.id.mission_info_popup_view_user_mission_status_info)
            val missionDescription: TextView = missionInfoPopupView.findViewById<TextView>(R.id.mission_info_popup_view_mission_description)
            val missionProgressRateIcon: ImageView = missionInfoPopupView
                    .findViewById<ImageView>(R.id.mission_info_popup_view_mission_progress_rate_icon)
            val missionProgressRateInfo: TextView = missionInfoPopupView
                    .findViewById<TextView>(R.id.mission_info_popup_view_mission_progress_rate_info)
            val missionInfoLayout: View = missionInfoPopupView
                    .findViewById<View>(R.id.mission_info_popup_view_mission_info_layout)
            val missionLinkNaviIcon: ImageView = missionInfoPopupView.findViewById<ImageView>(R.id.mission_info_popup_view_mission_title)
            val missionBonusOnlyTitle: View = missionInfoPopupView.findViewById<View>(R.id.mission_info_popup_view_mission_title_for_bonus)

            // Service missions show only the bonus title and hide the link icon, description and
            // progress views; other missions show the link icon and description, and their
            // progress views are set further down.
            if (bingoMissionVO.type == BingoMissionVO.MissionType.SERVICE) {
                // service mission shows only the bonus title
                missionLinkNaviIcon.visibility = View.INVISIBLE
                missionDescription.visibility = View.INVISIBLE

                missionBonusOnlyTitle.visibility = View.VISIBLE
                missionLinkNaviIcon.visibility = View.GONE
                missionDescription.visibility = View.GONE
                missionProgressRateIcon.visibility = View.GONE
                missionProgressRateInfo.visibility = View.GONE
            } else {
                missionLinkNaviIcon.visibility = View.VISIBLE
                missionDescription.visibility = View.VISIBLE
                missionBonusOnlyTitle.visibility = View.GONE
                missionLinkNaviIcon.visibility = View.VISIBLE
            }

            val emptyColor = ContextCompat.getColor(context, R.color.app_background_color_white)
            val mainColor = Color.parseColor("#" + bingoCardVO.mainColor)
            val subColor = Color.parseColor("#" + bingoCardVO.subColor)

            // The popup judges progress by a non-null progressRate, while the stamp grid uses
            // isCleared: service and progressed missions get subColor with the service or clear
            // number image, others get mainColor with the default number image, and the number's
            // background is white in every case.
            if (bingoMissionVO.type == BingoMissionVO.MissionType.SERVICE) {
                missionStatusBackground.setColor(subColor)
                missionNumber.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_img_service_number))
                missionNumber.setColorFilter(subColor)
                missionNumberBackgroundDrawable.setColor(emptyColor)
            } else if (bingoMissionVO.progressRate != null) {
                missionStatusBackground.setColor(subColor)
                missionNumber.setImageDrawable(ContextCompat.getDrawable(context, getClearNumberDrawable(bingoMissionVO.number)))
                missionNumber.setColorFilter(subColor)
                missionNumberBackgroundDrawable.setColor(emptyColor)
            } else {
                missionStatusBackground.setColor(mainColor)
                missionNumber.setImageDrawable(ContextCompat.getDrawable(context, getDefaultNumberDrawable(bingoMissionVO.number)))
                missionNumber.setColorFilter(mainColor)
                missionNumberBackgroundDrawable.setColor(emptyColor)
            }

            // The user status marker appears only for non-service missions that have a
            // progressRate.
            if (bingoMissionVO.type != BingoMissionVO.MissionType.SERVICE && bingoMissionVO.progressRate != null) {
                userMissionStatusInfo.visibility = View.VISIBLE
            } else {
                userMissionStatusInfo.visibility = View.GONE
            }

            missionDescription.text = bingoMissionVO.description

            // Progress views start hidden and blank on each call because the same popup view is
            // reused across missions; this runs after the service branch, so service missions also
            // end with these views INVISIBLE, or VISIBLE when rate info exists.
            missionProgressRateIcon.visibility = View.INVISIBLE
            missionProgressRateInfo.visibility = View.INVISIBLE
            missionProgressRateInfo.text = ""

            val rateInfo = bingoMissionVO.userProgressRateInfo
            if (rateInfo != null) {
                missionProgressRateIcon.visibility = View.VISIBLE
                missionProgressRateInfo.visibility = View.VISIBLE
                // The rate text uses @ as separator and is shown with a slash: "3@10" becomes
                // "3/10".
                missionProgressRateInfo.text = rateInfo.replace("@", "/")
            }

            // The progress icon and text take subColor when progressRate exists and a light gray
            // otherwise.
            if (bingoMissionVO.progressRate != null) {
                missionProgressRateIcon.setColorFilter(Color.parseColor("#" + bingoCardVO.subColor))
                missionProgressRateInfo.setTextColor(Color.parseColor("#" + bingoCardVO.subColor))
            } else {
                missionProgressRateIcon.setColorFilter(ContextCompat.getColor(context, R.color.app_font_color_light_gray_99))
                missionProgressRateInfo.setTextColor(ContextCompat.getColor(context, R.color.app_font_color_light_gray_99))
            }

            // always default status
            missionLinkNaviIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_img_quest_link_off))

            // clear item
            missionInfoLayout.setOnClickListener(null)
            // With the previous listener already removed and the icon reset to link-off, a mission
            // with a link is parsed into an intent whose data is the link URI; the WEBVIEW_FAQ
            // scheme action gets the share icon and any other action the link-on icon.
            if (!StringUtils.isEmpty(bingoMissionVO.link)) {
                val intent = Intent()
                intent.data = Uri.parse(bingoMissionVO.link)

                val escapedIntent = IntentHelper.resolveIntent(intent)
                val action = IntentHelper.getSchemeAction(intent)
                if (action == IntentHelper.SchemeAction.WEBVIEW_FAQ) {
                    missionLinkNaviIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_img_quest_share))
                } else {
                    missionLinkNaviIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_img_quest_link_on))
                }

                // A link is usable only when resolveIntent returned an intent and
                // IntentHelper.isValid accepts the original; a tap then flags the activity as
                // returning from detail, starts the resolved intent and hides the popup 500 ms
                // later.
                if (escapedIntent != null && IntentHelper.isValid(intent)) {
                    missionInfoLayout.isClickable = true
                    missionInfoLayout.setOnClickListener {
                        activity?.setReturningFromDetail(true)
                        activity?.startActivity(escapedIntent)
                        Handler().postDelayed({ missionInfoPopupView.visibility = View.GONE }, 500)
                    }
                } else {
                    // An unusable link is reported to the activity, and the method returns before
                    // the entrance animation, leaving the popup visible with the link icon but no
                    // click listener on the info area.
                    activity?.handleInvalidMissionLink()
                    return
                }
            } else {
                missionInfoLayout.isClickable = false
            }

            // animate mission popup
            missionInfoPopupView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bingo_mission_popup))
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Shows the new-prize badge only when the card has prizes, the activity's reward count for
     * this card is above zero and at least one prize is not received; a positive count with every
     * prize received is reset instead and the badge stays hidden. Errors are logged with the badge
     * left hidden.
     */
    private fun updatePrizeBadge(bingoCardVO: BingoCardVO, bingoPrizeNewBadgeImageView: ImageView, activity: BingoMainActivity) {
        try {
            bingoPrizeNewBadgeImageView.visibility = View.GONE
            val bingoPrizeVOList = bingoCardVO.bingoPrizeVOList
            if (!bingoPrizeVOList.isEmpty() && activity.getRewardCount(bingoCardVO.id) > 0) {
                val isExistsIncomplete = hasIncompletePrize(bingoCardVO)
                if (!isExistsIncomplete) {
                    activity.resetRewardCount(bingoCardVO.id)
                } else {
                    bingoPrizeNewBadgeImageView.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Finished-card style: completed caption, no click listener and not clickable, white text on a
     * subColor fill with a matching even-width outline.
     */
    private fun styleCompletedButton(bingoCardVO: BingoCardVO, startChallengeButton: Button) {
        startChallengeButton.text = context.getString(R.string.bingo_card_fragment_start_challenge_button_title_completed_status)
        startChallengeButton.setOnClickListener(null)
        startChallengeButton.isClickable = false

        val backgroundDrawable = startChallengeButton.background as GradientDrawable
        backgroundDrawable.setColor(Color.parseColor("#" + bingoCardVO.subColor))
        startChallengeButton.setTextColor(ContextCompat.getColor(context, R.color.app_font_color_white))
        backgroundDrawable.setStroke(getBoarderPxSize(), Color.parseColor("#" + bingoCardVO.subColor))
    }

    /**
     * Rounds the stroke width up to an even pixel count: if dpToPx(1) returns 3 the stroke is 4
     * px, while a result of 2 stays 2.
     */
    private fun getBoarderPxSize(): Int {
        val boarderPxSize = DisplayUtil.dpToPx(1)
        return if (boarderPxSize % 2 > 0) boarderPxSize + 1 else boarderPxSize
    }

    /**
     * Same shape as the completed style, but with the expired caption and a fixed red fill and
     * outline in place of subColor.
     */
    private fun styleExpiredButton(startChallengeButton: Button) {
        startChallengeButton.text = context.getString(R.string.bingo_card_fragment_start_challenge_button_title_expired_status)
        startChallengeButton.setOnClickListener(null)
        startChallengeButton.isClickable = false

        val expiredButtonBackgroundDrawable = startChallengeButton.background as GradientDrawable
        expiredButtonBackgroundDrawable.setColor(ContextCompat.getColor(context, R.color.app_background_color_red_be))
        startChallengeButton.setTextColor(ContextCompat.getColor(context, R.color.app_font_color_white))
        expiredButtonBackgroundDrawable.setStroke(getBoarderPxSize(), ContextCompat.getColor(context, R.color.app_background_color_red_be))
    }

    /**
     * White fill with subColor text and outline; unlike the completed and expired styles it leaves
     * the click listener and clickability untouched.
     */
    private fun styleDefaultButton(bingoCardVO: BingoCardVO, startChallengeButton: Button) {
        val emptyColor = ContextCompat.getColor(context, R.color.app_background_color_white)

        val backgroundDrawable = startChallengeButton.background as GradientDrawable
        backgroundDrawable.setColor(emptyColor)
        startChallengeButton.setTextColor(Color.parseColor("#" + bingoCardVO.subColor))
        backgroundDrawable.setStroke(getBoarderPxSize(), Color.parseColor("#" + bingoCardVO.subColor))
    }

    /**
     * Returns true as soon as one prize lacks receivedAt or has isReceived false; an empty list
     * gives false, and an exception while iterating is logged and also gives false unless an
     * earlier prize already returned true.
     */
    private fun hasIncompletePrize(bingoCardVO: BingoCardVO): Boolean {
        try {
            for (bingoPrizeVO in bingoCardVO.bingoPrizeVOList) {
                if (bingoPrizeVO.receivedAt == null) {
                    return true
                }

                if (!bingoPrizeVO.isReceived) {
                    return true
                }
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }

        return false
    }

    /**
     * Public so the stamp area, footer, stamp callback and outside callers can all hide the popup;
     * a missing header or popup view is only logged.
     */
    fun dismissMissionPopup() {
        try {
            val missionPopup: View = findViewById<View>(ViewIds.header_view).findViewById(R.id.mission_info_popup_view)
            missionPopup.visibility = View.GONE
        } catch (e: Exception) {
            AppLog.error(e)
        }

    }

    /**
     * The image step may call bindHeader again later from its error callback; the stamp callback
     * shows the popup for a mission or dismisses it for null, and footer taps only dismiss it.
     * Exceptions outside the helpers' own try blocks, such as a bad color string, propagate to the
     * caller.
     */
    fun bindCard(bingoCardVO: BingoCardVO, activity: BingoMainActivity?, index: Int, total: Int) {
        bindCardImage(bingoCardVO)
        bindHeader(bingoCardVO)
        bindStartChallenge(bingoCardVO, activity) { missionVO ->
            if (missionVO == null) {
                dismissMissionPopup()
            } else {
                showMissionPopup(missionVO, bingoCardVO, activity)
            }
        }
        bindFooter(bingoCardVO, activity, index, total) { dismissMissionPopup() }
    }

    /**
     * Maps mission number 1 to index 0 and 16 to index 15; any number outside 1 to 16 throws
     * ArrayIndexOutOfBoundsException.
     */
    private fun getDefaultNumberDrawable(missionNumber: Int): Int {
        return DEFAULT_NUMBER_IMAGES[missionNumber - 1]
    }

    companion object {
        /**
         * Images for missions not yet cleared, ordered so position n minus 1 holds mission n's
         * image.
         */
        private val DEFAULT_NUMBER_IMAGES = intArrayOf(
                R.drawable.bingo_img_default_number_01,
                R.drawable.bingo_img_default_number_02,
                R.drawable.bingo_img_default_number_03,
                R.drawable.bingo_img_default_number_04,
                R.drawable.bingo_img_default_number_05,
                R.drawable.bingo_img_default_number_06,
                R.drawable.bingo_img_default_number_07,
                R.drawable.bingo_img_default_number_08,
                R.drawable.bingo_img_default_number_09,
                R.drawable.bingo_img_default_number_10,
                R.drawable.bingo_img_default_number_11,
                R.drawable.bingo_img_default_number_12,
                R.drawable.bingo_img_default_number_13,
                R.drawable.bingo_img_default_number_14,
                R.drawable.bingo_img_default_number_15,
                R.drawable.bingo_img_default_number_16
        )

        /**
         * Cleared images in the same order, used by cleared stamps and by popup numbers of
         * missions with a progressRate.
         */
        private val CLEAR_NUMBER_IMAGES = intArrayOf(
                R.drawable.bingo_img_clear_number_01,
                R.drawable.bingo_img_clear_number_02,
                R.drawable.bingo_img_clear_number_03,
                R.drawable.bingo_img_clear_number_04,
                R.drawable.bingo_img_clear_number_05,
                R.drawable.bingo_img_clear_number_06,
                R.drawable.bingo_img_clear_number_07,
                R.drawable.bingo_img_clear_number_08,
                R.drawable.bingo_img_clear_number_09,
                R.drawable.bingo_img_clear_number_10,
                R.drawable.bingo_img_clear_number_11,
                R.drawable.bingo_img_clear_number_12,
                R.drawable.bingo_img_clear_number_13,
                R.drawable.bingo_img_clear_number_14,
                R.drawable.bingo_img_clear_number_15,
                R.drawable.bingo_img_clear_number_16
        )

        /**
         * Public lookup with the same 1-based rule and range as getDefaultNumberDrawable.
         */
        fun getClearNumberDrawable(missionNumber: Int): Int {
            return CLEAR_NUMBER_IMAGES[missionNumber - 1]
        }
    }
}
