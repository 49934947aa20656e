/*
 * A ConstraintLayout that renders one bingo card from a Bingo entity: a background and logo image,
 * a header with title, status badge and end date, a grid of sixteen mission stamps with a start
 * button, and a footer with a card counter and a prize button. The owner calls bind, which runs
 * showBackground, updateHeader, bindStampView and bindFooter in that order on one inflated
 * binding. The image request started by showBackground may later call updateHeader again if
 * loading fails. Tapping a stamp fills and opens the shared mission popup through
 * showMissionInfoPopup, and taps on the stamp area or footer background close it. Colors come from
 * the card's hex color fields with "#" prepended, and several click handlers disable a button and
 * re-enable it through delayed Handler posts.
 */
package com.telnelor.fr.bingo.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.binding.MainLayoutBinding
import app.cache.ProductIdParser
import app.common.utils.DateUtils
import app.common.utils.DimenUtils
import bl.AppLog
import app.common.utils.TextUtil
import app.model2.HomeSection
import app.model2.SectionTypes
import app.res.R
import analytics.AnalyticsTracker
import analytics.AppIntents
import analytics.DeepLinkRouter
import analytics.DeviceInfo
import coil.Coil
import coil.ImageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.bingo.BingoMainActivity
import com.telnelor.fr.bingo.prize.BingoPrizeActivity
import com.telnelor.fr.data.entities.bingo.Bingo
import com.telnelor.fr.data.entities.bingo.BingoMission
import com.telnelor.fr.data.entities.bingo.BingoUserMission
import event.mission.constant.Difficulty
import event.mission.constant.MissionCategory
import event.mission.constant.MissionProgress
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

class BingoCardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The binding is inflated with attachToParent set to true, so its root views become children
     * of this layout, and every method below reads its views through it.
     */
    private val binding: MainLayoutBinding = MainLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Filled once in init in view-number order, so index i holds the view named
     * mission_stamp_(i+1), and bindStampView pairs index i with bingo.missions[i].
     */
    val missionStampImageViewList: ArrayList<ImageView> = ArrayList()

    companion object StampIds {
        // Drawables for a stamp whose mission is not yet finished, indexed by view number minus
        // one.
        private val missionStampIds = intArrayOf(
            R.drawable.bingo_mission_stamp_1,
            R.drawable.bingo_mission_stamp_2,
            R.drawable.bingo_mission_stamp_3,
            R.drawable.bingo_mission_stamp_4,
            R.drawable.bingo_mission_stamp_5,
            R.drawable.bingo_mission_stamp_6,
            R.drawable.bingo_mission_stamp_7,
            R.drawable.bingo_mission_stamp_8,
            R.drawable.bingo_mission_stamp_9,
            R.drawable.bingo_mission_stamp_10,
            R.drawable.bingo_mission_stamp_11,
            R.drawable.bingo_mission_stamp_12,
            R.drawable.bingo_mission_stamp_13,
            R.drawable.bingo_mission_stamp_14,
            R.drawable.bingo_mission_stamp_15,
            R.drawable.bingo_mission_stamp_16
        )
        // Cleared-stamp drawables at the same indices as missionStampIds, so view number 5 picks
        // the fifth entry of either array.
        private val stampNumberIds = intArrayOf(
            R.drawable.bingo_mission_stamp_cleared_1,
            R.drawable.bingo_mission_stamp_cleared_2,
            R.drawable.bingo_mission_stamp_cleared_3,
            R.drawable.bingo_mission_stamp_cleared_4,
            R.drawable.bingo_mission_stamp_cleared_5,
            R.drawable.bingo_mission_stamp_cleared_6,
            R.drawable.bingo_mission_stamp_cleared_7,
            R.drawable.bingo_mission_stamp_cleared_8,
            R.drawable.bingo_mission_stamp_cleared_9,
            R.drawable.bingo_mission_stamp_cleared_10,
            R.drawable.bingo_mission_stamp_cleared_11,
            R.drawable.bingo_mission_stamp_cleared_12,
            R.drawable.bingo_mission_stamp_cleared_13,
            R.drawable.bingo_mission_stamp_cleared_14,
            R.drawable.bingo_mission_stamp_cleared_15,
            R.drawable.bingo_mission_stamp_cleared_16
        )

        // Maps a 1-based view number to its cleared drawable: viewNumber 3 reads index 2. Values
        // below 1 or above 16 throw ArrayIndexOutOfBoundsException.
        fun getStampIdForNumber(viewNumber: Int): Int {
            return stampNumberIds[viewNumber - 1]
        }

        // Returns the same id as getStampIdForNumber for the same view number.
        fun stampDrawableResId(viewNumber: Int): Int = getStampIdForNumber(viewNumber)
    }

    /**
     * Uses the same 1-based mapping as getStampIdForNumber, but into the drawables for unfinished
     * stamps.
     */
    private fun getMissionStampId(viewNumber: Int): Int {
        return missionStampIds[viewNumber - 1]
    }

    init {
        // stamp views are looked up by their id names mission_stamp_1 .. mission_stamp_16
        for (i in 1..16) {
            val strLabel = "mission_stamp_$i"
            // getIdentifier returns 0 when no id has this name in the given package. findViewById
            // then yields null and the cast to ImageView throws, so the included layout must
            // define all sixteen ids.
            val id = resources.getIdentifier(strLabel, "id", DeviceInfo.getInstance().packageName)
            missionStampImageViewList.add(binding.secondInclude.root.findViewById<View>(id) as ImageView)
        }
    }

    /**
     * Returns true at the first prize whose reward has no expiry time or has not yet expired. A
     * null or empty list, a list where every reward has expired, or an exception while reading
     * gives false.
     */
    private fun hasPendingPrizes(bingo: Bingo): Boolean {
        try {
            val list = bingo.prizes
            if (list != null && !list.isEmpty()) {
                for (bingoPrize in list) {
                    // A null expiry counts as pending without consulting isRewardExpired.
                    if (bingoPrize.rewardExpiredAt == null) {
                        return true
                    }
                    if (!bingoPrize.isRewardExpired) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return false
    }

    /**
     * Picks the background drawable from the card's end date and difficulty, then starts an
     * asynchronous load of the card's background image into the logo view.
     */
    private fun showBackground(bingo: Bingo) {
        val bgImageView = binding.secondImageView
        // set background
        var resId: Int? = null
        // An expiredAt earlier than responseDate selects the expired background, as in
        // bindStampView and updateHeader.
        if (bingo.bingoCard.endAt != null && bingo.bingoCard.endAt.time < bingo.responseDate.time) {
            resId = R.drawable.bingo_background_others_expired
        } else {
            // Any difficulty other than the three listed leaves resId null, which hides the
            // background view below.
            when (bingo.bingoCard.difficulty) {
                Difficulty.EASY -> resId = R.drawable.bingo_background_easy
                Difficulty.NORMAL -> resId = R.drawable.bingo_background_normal
                Difficulty.HARD -> resId = R.drawable.bingo_background_hard
                else -> {}
            }
        }
        // A null resId sets the view to GONE but leaves its previous drawable in place.
        if (resId == null) {
            bgImageView.visibility = View.GONE
        } else {
            try {
                bgImageView.setImageDrawable(ContextCompat.getDrawable(bgImageView.context, resId))
                bgImageView.visibility = View.VISIBLE
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
        // bg color & logo
        val imageView = binding.imageView
        // The tinted shape serves as both placeholder and error image, so the logo area shows
        // color1 while loading and after a failure.
        val errorDrawable: Drawable? = AppCompatResources.getDrawable(imageView.context, R.drawable.bingo_logo_error_shape)
        if (errorDrawable is GradientDrawable) {
            // parseColor throws IllegalArgumentException if color1 does not form a valid hex color
            // after the "#". This call is outside any try, so the exception propagates out of this
            // method.
            errorDrawable.setColor(Color.parseColor("#" + bingo.bingoCard.color1))
        }
        // With no background URL, no request is made and the logo view keeps whatever drawable it
        // already had.
        if (!TextUtil.isBlankOrNullString(bingo.bingoCard.backgroundImageUrl)) {
            val imageUrl: String? = bingo.bingoCard.backgroundImageUrl
            val imageLoader: ImageLoader = Coil.imageLoader(imageView.context)
            val request: ImageRequest.Builder = ImageRequest.Builder(imageView.context).data(imageUrl).target(imageView)
            request.placeholder(errorDrawable)
            request.error(errorDrawable)
            request.listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {
                }

                override fun onCancel(request: ImageRequest) {
                }

                // On failure the header is rebuilt with imageLoadFailed set, which makes the logo,
                // title and end date visible again. Because the request completes asynchronously,
                // this call can come after bind's own updateHeader call and override it.
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    AppLog.recordThrowable(result.throwable)
                    try {
                        updateHeader(bingo, true)
                    } catch (e: Exception) {
                        AppLog.recordThrowable(e)
                    }
                }

                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                }
            })
            imageLoader.enqueue(request.build())
        }
    }

    /**
     * Binds the start panel and button, then the sixteen stamps; a stamp tap reports its mission
     * to onMissionClick.
     */
    private fun bindStampView(bingo: Bingo, activity: BingoMainActivity?, onMissionClick: (BingoMission?) -> Unit) {
        val startChallengeLayoutView = binding.secondInclude.startChallengeLayoutView
        val startChallengeButton = binding.secondInclude.startChallengeButton
        val stampLayoutView = binding.secondInclude.missionStampLayoutView
        // Tapping the stamp area outside a stamp closes the mission popup.
        binding.secondInclude.root.setOnClickListener { v ->
            hideMissionInfo()
        }
        // Start Challenge
        val startChallengeGradientDrawable = startChallengeLayoutView.background as GradientDrawable
        // parseColor reads eight hex digits as alpha followed by RGB, so with a six-digit color2
        // the "#CC" prefix gives the panel an alpha of 0xCC.
        startChallengeGradientDrawable.setColor(Color.parseColor("#CC" + bingo.bingoCard.color2))
        // The user card's status decides whether the start panel shows and which label the button
        // carries. A null user card falls into the else branch and gets the default label.
        when (bingo.userCard?.status) {
            MissionProgress.DOING -> {
                startChallengeLayoutView.visibility = View.GONE
                startChallengeButton.text = ""
            }
            MissionProgress.MIDSTREAM -> {
                startChallengeLayoutView.visibility = View.VISIBLE
                startChallengeButton.text = context.getString(R.string.bingo_main_fragment_start_challenge_button_restart)
            }
            MissionProgress.COMPLETED -> {
                // Both branches set the same label; only the panel's visibility depends on
                // isPreparedAnimationMode.
                if (bingo.isPreparedAnimationMode) {
                    startChallengeLayoutView.visibility = View.GONE
                    startChallengeButton.text = context.getString(R.string.bingo_main_fragment_start_challenge_button_done)
                } else {
                    startChallengeLayoutView.visibility = View.VISIBLE
                    startChallengeButton.text = context.getString(R.string.bingo_main_fragment_start_challenge_button_done)
                }
            }
            else -> {
                startChallengeLayoutView.visibility = View.VISIBLE
                startChallengeButton.text = context.getString(R.string.bingo_main_fragment_start_challenge_button_default)
            }
        }
        // This style is applied before the reward and expired checks below, which restyle the
        // button and so take precedence.
        applyDefaultButtonStyle(bingo, startChallengeButton)
        // clickable
        startChallengeButton.setOnClickListener { v ->
            startChallengeButton.isClickable = false
            // The button stays unclickable until the 500 ms post, while openBingo runs at 300 ms,
            // so repeated taps in that window do nothing.
            Handler().postDelayed({ openBingo(bingo, activity) }, 300)
            Handler().postDelayed({ enableStartButton(startChallengeButton) }, 500)
        }
        // These checks run after the click listener has been set, and both style helpers remove
        // that listener. As a result, a completed card with prizes, or a card past its end date,
        // has no start action.
        val prizes = bingo.prizes
        if (!(prizes == null || prizes.isEmpty()) && bingo.userCard?.completedAt != null) { // 報酬未処理
            if (bingo.isPreparedAnimationMode) {
                startChallengeLayoutView.visibility = View.GONE
                applyRewardButtonStyle(bingo, startChallengeButton)
            } else {
                startChallengeLayoutView.visibility = View.VISIBLE
                applyRewardButtonStyle(bingo, startChallengeButton)
            }
        } else if (bingo.bingoCard.endAt != null && bingo.bingoCard.endAt.time < bingo.responseDate.time) { // 期限切れ
            // The expired style applies only when the reward case above did not match, so a
            // completed card with prizes keeps the reward style even after its end date.
            startChallengeLayoutView.visibility = View.VISIBLE
            applyExpiredButtonStyle(startChallengeButton)
        }
        // The empty listener makes the panel clickable, so taps on it are consumed and do not
        // reach the stamp area's listener, which would close the popup.
        startChallengeLayoutView.setOnClickListener { v ->  // 何もしない
        }

        // Stamp
        stampLayoutView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        // Iterates over the sixteen stamp views and reads bingo.missions at the same index, so
        // missions must hold at least sixteen entries or the lookup throws.
        for (i in 0 until missionStampImageViewList.size) {
            val mission = bingo.missions[i]
            val stampImageView = missionStampImageViewList[i]
            // The mission is captured in each iteration, so each stamp reports its own mission,
            // and bind's callback opens the popup for it.
            stampImageView.setOnClickListener { v -> onMissionClick(mission) }
            // colors
            val usedColor = ContextCompat.getColor(context, R.color.white)
            val missionColor = Color.parseColor("#" + bingo.bingoCard.color1)
            val iconColor = Color.parseColor("#" + bingo.bingoCard.color3)
            val gradientDrawable = stampImageView.background as GradientDrawable
            // Every stamp's circle is filled white; only the tint of the icon varies.
            gradientDrawable.setColor(usedColor)

            // Service missions always show the point icon tinted color3, whatever the user's
            // progress.
            if (mission.missionType == MissionCategory.SERVICE) {
                stampImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_mission_stamp_ic_get_point))
                stampImageView.setColorFilter(iconColor)
            } else {
                var userMission: BingoUserMission? = null
                if (bingo.userMissions != null) {
                    // The matching user mission is found by equal id. A mission with no match, or
                    // with a null userMissions list, counts as unfinished.
                    userMission = bingo.userMissions!!.find { item -> item.id == mission.id }
                }
                if (userMission == null || !userMission.isFinished) {
                    // The drawable comes from mission.viewNumber, not from the loop index.
                    // Example: an unfinished mission with viewNumber 7 shows the seventh plain
                    // stamp tinted color1; once finished, it shows the seventh cleared stamp
                    // tinted color3.
                    stampImageView.setImageDrawable(ContextCompat.getDrawable(context, getMissionStampId(mission.viewNumber)))
                    stampImageView.setColorFilter(missionColor)
                } else {
                    stampImageView.setImageDrawable(ContextCompat.getDrawable(context, getStampIdForNumber(mission.viewNumber)))
                    stampImageView.setColorFilter(iconColor)
                }
            }
        }
    }

    /**
     * Styles the footer, writes the card counter, and enables the prize button only when the card
     * has prizes and an activity is present. closeMissionInfoPopupView runs on footer taps and
     * before the prize screen opens.
     */
    private fun bindFooter(bingo: Bingo, activity: BingoMainActivity?, position: Int, count: Int, closeMissionInfoPopupView: () -> Unit) {
        val openBingoPrizeFeedButton = binding.thirdInclude.openBingoPrizeFeedButton
        val openBingoPrizeFeedButtonTitle = binding.thirdInclude.bingoPrizeButtonTitle
        val bingoNewPrizeBadgeImage = binding.thirdInclude.bingoNewPrizeBadgeImage
        val bingoCardInfo = binding.thirdInclude.bingoCardNoInfo
        // bg color
        val openBingoPrizeFeedButtonDrawable = openBingoPrizeFeedButton.background as GradientDrawable
        // With a six-digit color3, the "#80" prefix gives the button an alpha of 0x80. The enabled
        // branch below replaces this with full alpha "#FF".
        openBingoPrizeFeedButtonDrawable.setColor(Color.parseColor("#80" + bingo.bingoCard.color3))

        binding.thirdInclude.root.setOnClickListener { v ->
            closeMissionInfoPopupView()
        }

        // no.3/16回達成
        try {
            val text = context.getString(R.string.bingo_main_fragment_footer_card_no)
            // The first argument is one more than the passed position. For example, bind(..., 2, 5)
            // formats with 3 and 5. If the format string does not fit, the catch leaves the text
            // empty.
            val bingoCardInfoText = String.format(text, position + 1, count)
            bingoCardInfo.text = bingoCardInfoText
        } catch (e: Exception) {
            bingoCardInfo.text = ""
        }
        // prizes
        openBingoPrizeFeedButton.setOnClickListener(null as View.OnClickListener?)
        openBingoPrizeFeedButton.isClickable = false
        openBingoPrizeFeedButton.isEnabled = false
        openBingoPrizeFeedButtonTitle.setTextColor(ContextCompat.getColor(context, R.color.dark_grey_primary))
        bingoNewPrizeBadgeImage.visibility = View.GONE
        if (!bingo.prizes.isNullOrEmpty() && activity != null) {
            // The badge can become visible here only after the GONE reset above.
            updateNewPrizeBadge(bingo, bingoNewPrizeBadgeImage, activity)
            openBingoPrizeFeedButtonDrawable.setColor(Color.parseColor("#FF" + bingo.bingoCard.color3))
            openBingoPrizeFeedButtonTitle.setTextColor(ContextCompat.getColor(context, R.color.bingo_prize_button_title_enabled))
            openBingoPrizeFeedButton.isEnabled = true
            openBingoPrizeFeedButton.isClickable = true
            openBingoPrizeFeedButton.setOnClickListener { v ->
                openBingoPrizeFeedButton.isClickable = false
                closeMissionInfoPopupView()
                // The prize screen receives the whole Bingo object and its card id as extras.
                activity.startActivity(AppIntents.bingoPrizeIntent(activity).apply { putExtra(AppIntents.bingoKey, bingo) }.apply { putExtra(AppIntents.cardId, bingo.cardId) })
                Handler().postDelayed({ enableOpenPrizeFeedButton(openBingoPrizeFeedButton) }, 500)
                BingoPrizeActivity.setMainActivity(activity)
                // Opening the prize screen hides the badge at once, without checking the unread
                // count again.
                bingoNewPrizeBadgeImage.visibility = View.GONE
            }
        }
    }

    /**
     * Rebuilds the header from the card. bind calls it with imageLoadFailed false, and the image
     * listener in showBackground calls it with true after a load error.
     */
    private fun updateHeader(bingo: Bingo, imageLoadFailed: Boolean = false) {
        val openBingoPrizeFeedButtonTitle = binding.firstInclude.bingoUserStatusMessage
        val titleView = binding.firstInclude.bingoCardTitle
        val expiredAtView = binding.firstInclude.bingoCardExpiredAtInfo
        val missionInfoView = binding.firstInclude.missionInfoPopupView
        val bingoLogo = binding.firstInclude.bingoCardLogo
        val termsLink = binding.firstInclude.bingoCardTermsLink
        val termsLinkText = binding.firstInclude.bingoCardTermsLinkText
        val expiredAt = bingo.bingoCard.endAt
        // Every header rebuild closes the mission popup.
        missionInfoView.visibility = View.GONE

        // status
        openBingoPrizeFeedButtonTitle.visibility = View.GONE
        openBingoPrizeFeedButtonTitle.setTextColor(Color.parseColor("#" + bingo.bingoCard.color3))
        val sd = openBingoPrizeFeedButtonTitle.background as GradientDrawable
        // The status badge gets a color3 outline dpToPx(1) pixels wide on a white fill.
        val borderPx = DimenUtils.dpToPx(1)
        sd.setStroke(borderPx, Color.parseColor("#" + bingo.bingoCard.color3))
        sd.setColor(ContextCompat.getColor(openBingoPrizeFeedButtonTitle.context, R.color.white))

        // The logo, title and end date are shown when the card has no description or the image
        // failed. The check at the end may hide them again when a background URL exists and no
        // failure has been reported.
        if (TextUtil.isBlankOrNullString(bingo.bingoCard.description) || imageLoadFailed) {
            bingoLogo.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            expiredAtView.visibility = View.VISIBLE
        }
        // user status
        when (bingo.userCard?.status) {
            // A null user card, or any status other than the three listed, clears and hides the
            // status badge.
            MissionProgress.DOING -> {
                openBingoPrizeFeedButtonTitle.visibility = View.VISIBLE
                openBingoPrizeFeedButtonTitle.text = AppGlobalApplication.getInstance().getString(R.string.bingo_main_fragment_user_status_doing)
            }
            MissionProgress.MIDSTREAM -> {
                openBingoPrizeFeedButtonTitle.visibility = View.VISIBLE
                openBingoPrizeFeedButtonTitle.text = AppGlobalApplication.getInstance().getString(R.string.bingo_main_fragment_user_status_midstream)
            }
            MissionProgress.COMPLETED -> {
                openBingoPrizeFeedButtonTitle.visibility = View.VISIBLE
                openBingoPrizeFeedButtonTitle.text = AppGlobalApplication.getInstance().getString(R.string.bingo_main_fragment_user_status_completed)
            }
            else -> {
                openBingoPrizeFeedButtonTitle.text = ""
                openBingoPrizeFeedButtonTitle.visibility = View.GONE
            }
        }
        // prize
        val prizes = bingo.prizes
        // A completed card with prizes, or a card past its end date, makes the badge INVISIBLE.
        // This overrides the status branch above, and the badge keeps its space in the layout.
        if (!(prizes == null || prizes.isEmpty()) && bingo.userCard?.completedAt != null) { // 報酬未処理
            openBingoPrizeFeedButtonTitle.visibility = View.INVISIBLE
        } else if (expiredAt != null && expiredAt.time < bingo.responseDate.time) { // expired
            openBingoPrizeFeedButtonTitle.visibility = View.INVISIBLE
        }
        // title & expiredAt
        titleView.text = bingo.bingoCard.title
        val expiredAtDrawable = expiredAtView.background as GradientDrawable
        // The stroke width is dpToPx(0); the color3 fill is set only when an end date exists.
        expiredAtDrawable.setStroke(DimenUtils.dpToPx(0), Color.parseColor("#" + bingo.bingoCard.color3))
        // Without an end date the label is cleared and made INVISIBLE, so it still reserves its
        // space.
        if (expiredAt == null) {
            expiredAtView.text = ""
            expiredAtView.visibility = View.INVISIBLE
        } else {
            expiredAtView.visibility = View.VISIBLE
            expiredAtDrawable.setColor(Color.parseColor("#" + bingo.bingoCard.color3))
            // The end date is formatted by DateUtils.formatShortDate and inserted into the string
            // resource's format.
            expiredAtView.text = String.format(AppGlobalApplication.getInstance().getString(R.string.bingo_main_fragment_footer_card_expired_at), DateUtils.formatShortDate(expiredAt))
        }
        // bg color
        if (!TextUtil.isBlankOrNullString(bingo.bingoCard.backgroundImageUrl) && !imageLoadFailed) {
            // This check runs last, so for a card with a background URL the logo, title and end
            // date stay hidden, even if the earlier steps showed them, until the listener reports
            // a load failure.
            bingoLogo.visibility = View.INVISIBLE
            titleView.visibility = View.INVISIBLE
            expiredAtView.visibility = View.INVISIBLE
        }
        // Terms
        termsLink.setOnClickListener { v ->
            context.startActivity(AppIntents.bingoTermsIntent(context, bingo.cardId))
        }
        // The terms link text is always shown in color3, and its tap opens the terms screen for
        // this card id.
        termsLinkText.visibility = View.VISIBLE
        termsLinkText.setTextColor(Color.parseColor("#" + bingo.bingoCard.color3))
    }

    /**
     * Target of the delayed post in bindStampView; it only restores clickability and leaves the
     * listener as it is.
     */
    private fun enableStartButton(startChallengeButton: Button) {
        startChallengeButton.isClickable = true
    }

    /**
     * Target of the delayed post in the prize button's click listener.
     */
    private fun enableOpenPrizeFeedButton(openBingoPrizeFeedButton: RelativeLayout) {
        openBingoPrizeFeedButton.isClickable = true
    }

    /**
     * Removes the start listener and makes the button unclickable, then fills and outlines it in
     * color3 with grey text.
     */
    private fun applyRewardButtonStyle(bingo: Bingo, startChallengeButton: Button) { // 報酬獲得
        startChallengeButton.text = context.getString(R.string.bingo_main_fragment_start_challenge_button_done)
        startChallengeButton.setOnClickListener(null as View.OnClickListener?)
        startChallengeButton.isClickable = false
        val startChallengeGradientDrawable = startChallengeButton.background as GradientDrawable
        startChallengeGradientDrawable.setColor(Color.parseColor("#" + bingo.bingoCard.color3))
        startChallengeButton.setTextColor(ContextCompat.getColor(context, R.color.grey_text))
        startChallengeGradientDrawable.setStroke(getBorderPxSize(), Color.parseColor("#" + bingo.bingoCard.color3))
    }

    /**
     * Disables the button the same way as applyRewardButtonStyle, but with the expired label and a
     * dark grey fill and outline that ignore the card's colors.
     */
    private fun applyExpiredButtonStyle(startChallengeButton: Button) { // 期限切れ
        startChallengeButton.text = context.getString(R.string.bingo_main_fragment_start_challenge_button_expired)
        startChallengeButton.setOnClickListener(null as View.OnClickListener?)
        startChallengeButton.isClickable = false
        val startChallengeGradientDrawable = startChallengeButton.background as GradientDrawable
        startChallengeGradientDrawable.setColor(ContextCompat.getColor(context, R.color.dark_grey_background))
        startChallengeButton.setTextColor(ContextCompat.getColor(context, R.color.grey_text))
        startChallengeGradientDrawable.setStroke(getBorderPxSize(), ContextCompat.getColor(context, R.color.dark_grey_background))
    }

    /**
     * Sets a white fill, color3 text and a color3 outline. It changes neither the label nor the
     * listener, which bindStampView sets separately.
     */
    private fun applyDefaultButtonStyle(bingo: Bingo, startChallengeButton: Button) { // チャレンジ中
        val startChallengeGradientDrawable = startChallengeButton.background as GradientDrawable
        startChallengeGradientDrawable.setColor(ContextCompat.getColor(context, R.color.white))
        startChallengeButton.setTextColor(Color.parseColor("#" + bingo.bingoCard.color3))
        startChallengeGradientDrawable.setStroke(getBorderPxSize(), Color.parseColor("#" + bingo.bingoCard.color3))
    }

    /**
     * Rounds the one-dp border up to an even pixel count: if dpToPx(1) gives 3 the result is 4,
     * while 2 stays 2.
     */
    private fun getBorderPxSize(): Int {
        var borderPx = DimenUtils.dpToPx(1)
        if (borderPx % 2 > 0) {
            borderPx++
        }
        return borderPx
    }

    /**
     * Opens the overlay only when an activity is present and the card has no user card or has
     * status UNKNOWN or MIDSTREAM; DOING and COMPLETED cards ignore the tap.
     */
    private fun openBingo(bingo: Bingo, activity: BingoMainActivity?) {
        if ((bingo.userCard == null || bingo.userCard?.status == MissionProgress.UNKNOWN || bingo.userCard?.status == MissionProgress.MIDSTREAM) && activity != null) {
            activity.showBingoOverlay(bingo)
        }
    }

    /**
     * Records a transition only when the mission's scheme URL yields a product id; a null URL is
     * passed as an empty string.
     */
    private fun onMissionInfoClick(bingoMission: BingoMission, activity: BingoMainActivity?, intent: Intent, missionInfoPopupView: FrameLayout, v: View) {
        val productId = ProductIdParser.extractProductId(bingoMission.schemeUrl ?: "")
        if (productId.isNotEmpty()) {
            AnalyticsTracker.trackTransition(
                StartPoint(SectionTypes.CardType.CARD.value),
                EndPoint(HomeSection.PRODUCT_HOME.value, productId),
                ActionType.CLICK
            )
        }
        // The reload flag is set before the mission screen starts. The popup is hidden 500 ms
        // later, after the new screen has been requested.
        activity?.isReloadPending = true
        activity?.startActivity(intent)
        Handler().postDelayed({ hideMissionInfoView(missionInfoPopupView) }, 500)
    }

    private fun hideMissionInfoView(missionInfoPopupView: FrameLayout) {
        missionInfoPopupView.visibility = View.GONE
    }

    /**
     * Public so that owners can close the popup; bind's callbacks and the tap listeners on the
     * stamp area and footer also route here.
     */
    fun hideMissionInfo() {
        try {
            binding.firstInclude.missionInfoPopupView.visibility = View.GONE
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * position is the card's page index and count the number of cards, both passed to the footer.
     */
    fun bind(bingo: Bingo, activity: BingoMainActivity?, position: Int, count: Int) {
        // showBackground runs first and starts the image request. updateHeader then writes the
        // header synchronously, and the request's error callback may rewrite it later.
        showBackground(bingo)
        // expiredAt
        updateHeader(bingo)
        // Each stamp passes its mission from bingo.missions; a null mission closes the popup
        // instead of opening it.
        bindStampView(bingo, activity) { m ->
            if (m == null) {
                hideMissionInfo()
            } else {
                showMissionInfoPopup(m, bingo, activity)
            }
        }
        // prizes
        bindFooter(bingo, activity, position, count) { hideMissionInfo() }
    }

    /**
     * Fills the shared popup for one mission, wires its tap if the mission has a usable scheme
     * URL, and plays the scale animation. An exception is logged and can leave the popup partly
     * updated.
     */
    private fun showMissionInfoPopup(mission: BingoMission, bingo: Bingo, activity: BingoMainActivity?) {
        try {
            val missionInfoView = binding.firstInclude.missionInfoPopupView
            // The popup is reused across missions, so tapping another stamp while it is open
            // refreshes its content in place.
            if (missionInfoView.visibility != View.VISIBLE) {
                missionInfoView.visibility = View.VISIBLE
            }
            val sdPopupViewBackground = binding.firstInclude.missionInfoPopupViewBackground.background as GradientDrawable
            val missionViewNum = binding.firstInclude.missionInfoPopupViewMissionViewNum
            val sdNum = missionViewNum.background as GradientDrawable
            val missionStatusInfo = binding.firstInclude.missionInfoPopupViewUserMissionStatusInfo
            val missionDescription = binding.firstInclude.missionInfoPopupViewMissionDescription
            val missionProgressIcon = binding.firstInclude.missionInfoPopupViewMissionProgressRateIcon
            val missionProgressRateInfo = binding.firstInclude.missionInfoPopupViewMissionProgressRateInfo
            val missionInfoLayout = binding.firstInclude.missionInfoPopupViewMissionInfoLayout
            val missionTitle = binding.firstInclude.missionInfoPopupViewMissionTitle
            val missionTitleForBonus = binding.firstInclude.missionInfoPopupViewMissionTitleForBonus
            // Service missions show the bonus title and hide the title, description and progress
            // views. The progress step below then recomputes progress visibility for every mission
            // type.
            if (mission.missionType == MissionCategory.SERVICE) {
                missionTitle.visibility = View.INVISIBLE
                missionDescription.visibility = View.INVISIBLE
                missionTitleForBonus.visibility = View.VISIBLE

                missionTitle.visibility = View.GONE
                missionDescription.visibility = View.GONE
                missionProgressIcon.visibility = View.GONE
                missionProgressRateInfo.visibility = View.GONE
            } else {
                missionTitle.visibility = View.VISIBLE
                missionDescription.visibility = View.VISIBLE
                missionTitleForBonus.visibility = View.GONE

                missionTitle.visibility = View.VISIBLE
            }
            // colors
            val usedColor = ContextCompat.getColor(context, R.color.white)
            val missionColor = Color.parseColor("#" + bingo.bingoCard.color1)
            val iconColor = Color.parseColor("#" + bingo.bingoCard.color3)
            var userMission: BingoUserMission? = null
            if (bingo.userMissions != null) {
                userMission = bingo.userMissions!!.find { item -> item.id == mission.id }
            }
            // The popup colors follow the stamp: service and cleared missions use color3 with the
            // point or cleared icon, and the rest use color1 with the plain stamp. Clearance here
            // is read from clearedAt, whereas the stamp grid uses isFinished.
            if (mission.missionType == MissionCategory.SERVICE) {
                sdPopupViewBackground.setColor(iconColor)
                missionViewNum.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_mission_stamp_ic_get_point))
                missionViewNum.setColorFilter(iconColor)
                sdNum.setColor(usedColor)
            } else if (userMission?.clearedAt != null) {
                sdPopupViewBackground.setColor(iconColor)
                missionViewNum.setImageDrawable(ContextCompat.getDrawable(context, getStampIdForNumber(mission.viewNumber)))
                missionViewNum.setColorFilter(iconColor)
                sdNum.setColor(usedColor)
            } else {
                sdPopupViewBackground.setColor(missionColor)
                missionViewNum.setImageDrawable(ContextCompat.getDrawable(context, getMissionStampId(mission.viewNumber)))
                missionViewNum.setColorFilter(missionColor)
                sdNum.setColor(usedColor)
            }
            // The cleared status line appears only for a non-service mission whose user mission
            // has a clearedAt.
            if (mission.missionType == MissionCategory.SERVICE || userMission?.clearedAt == null) {
                missionStatusInfo.visibility = View.GONE
            } else {
                missionStatusInfo.visibility = View.VISIBLE
            }
            missionDescription.text = mission.description

            // Progress
            missionProgressIcon.visibility = View.INVISIBLE
            missionProgressRateInfo.visibility = View.INVISIBLE
            missionProgressRateInfo.text = ""
            // The progress views show only when the user mission has a progressRateInfo string;
            // otherwise they stay INVISIBLE and empty.
            val progressRateInfo = userMission?.progressRateInfo
            if (progressRateInfo != null) {
                missionProgressIcon.visibility = View.VISIBLE
                missionProgressRateInfo.visibility = View.VISIBLE
                // Every "@" becomes "/", so "3@5" displays as "3/5".
                val text = progressRateInfo.replace("@", "/")
                missionProgressRateInfo.text = text
            }
            if (userMission?.clearedAt != null) {
                missionProgressIcon.setColorFilter(Color.parseColor("#" + bingo.bingoCard.color3))
                missionProgressRateInfo.setTextColor(Color.parseColor("#" + bingo.bingoCard.color3))
            } else {
                missionProgressIcon.setColorFilter(ContextCompat.getColor(context, R.color.mission_progress_text_color))
                missionProgressRateInfo.setTextColor(ContextCompat.getColor(context, R.color.mission_progress_text_color))
            }
            // Sets the default title image; the scheme URL branch below replaces it when a URL is
            // present.
            missionTitle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_mission_login_title))

            // The previous mission's listener is cleared, so a mission without a link cannot reuse
            // it.
            missionInfoLayout.setOnClickListener(null as View.OnClickListener?)
            // schemeUrl
            if (!TextUtil.isBlankOrNullString(mission.schemeUrl)) {
                // The scheme URL is wrapped in a bare Intent so that DeepLinkRouter can classify
                // and translate it. The title image depends only on whether the link type is
                // WEBVIEW_FAQ.
                val intent = Intent()
                intent.data = Uri.parse(mission.schemeUrl)
                val missionIntent = DeepLinkRouter.createIntent(intent)
                if (DeepLinkRouter.getLinkType(intent) == DeepLinkRouter.LinkType.WEBVIEW_FAQ) {
                    missionTitle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_mission_link_title))
                } else {
                    missionTitle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bingo_mission_category_title))
                }
                // The layout becomes tappable only when the router returns an intent and accepts
                // the URL as an app link. Otherwise the activity's progress is cancelled and the
                // method returns before the animation, leaving the popup visible.
                if (missionIntent != null && DeepLinkRouter.isAppLink(intent)) {
                    missionInfoLayout.isClickable = true
                    missionInfoLayout.setOnClickListener { v -> onMissionInfoClick(mission, activity, missionIntent, missionInfoView, v) }
                } else {
                    activity?.cancelProgress()
                    return
                }
            } else {
                // Without a scheme URL the layout is made unclickable and keeps no listener after
                // the reset above.
                missionInfoLayout.isClickable = false
            }
            // アニメーション
            val anim = AnimationUtils.loadAnimation(context, R.anim.scale_mission_info)
            // The scale animation plays each time the popup is filled for a mission that has
            // either no scheme URL or an accepted app link.
            missionInfoView.startAnimation(anim)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Shows the badge only when the card has prizes, the activity reports unread rewards for this
     * card id, and hasPendingPrizes finds a reward that has not expired. If there are unread
     * rewards but none pending, the unread count is cleared on the activity instead.
     */
    private fun updateNewPrizeBadge(bingo: Bingo, view: ImageView, activity: BingoMainActivity) {
        try {
            view.visibility = View.GONE
            val prizes = bingo.prizes
            if (!prizes.isNullOrEmpty() && activity.getUnreadRewardCount(bingo.cardId) > 0) {
                if (!hasPendingPrizes(bingo)) {
                    activity.clearUnreadReward(bingo.cardId)
                } else {
                    view.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }
}
