/*
 * Runs one gacha draw screen. It first loads the gacha's state from the server, then either plays
 * a Lottie composition or, when the response turns Lottie off or the composition fails to load,
 * falls back to a plain button and alert dialogs. In the Lottie path, playAnimation selects a
 * named marker range and attaches that state's Action from animationActions. The Action's start,
 * end and repeat callbacks update gachaState and chain to the next state, and taps on the touch
 * area are routed by gachaState. A tap in READY_TO_GACHA plays the button animation; LOADING then
 * loops while fetchGachaResult runs, and each loop checks isResponseReceived before
 * playResultAnimation applies texts, colours and the reward range. gachaResponse,
 * isResponseReceived and useLottie are shared by both paths and decide which result animation,
 * text and retry behaviour apply.
 */
package com.telnelor.fr.kotlin.activity.event.gacha

import android.animation.ValueAnimator
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.TextDelegate
import com.airbnb.lottie.model.KeyPath
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.kotlin.activity.event.gacha.GachaActivity.AnimationProperty.AnimationState.*
import com.telnelor.fr.kotlin.view.ResizedLottieAnimationView
import com.telnelor.fr.kotlin.vogson.gacha.GachaResponse
import com.telnelor.fr.kotlin.vogson.gacha.GachaResponse.RewardType
import com.telnelor.fr.manager.IntentFactory
import analytics.NotificationCenter
import com.telnelor.fr.manager.UserManager
import com.telnelor.fr.util.DateUtils
import bl.AppLog
import com.telnelor.fr.view.DialogUtil
import com.telnelor.fr.view.ResizableCustomImageView
import com.telnelor.fr.vo.ApiConstants
import animation.AnimationSequence
import animation.FadeAnimation
import animation.ScaleAnimation2
import animation.SlideInAnimation
import animation.ViewAnimation
import org.json.JSONObject
import network.ApiClient
import network.ApiClient.ApiErrorCode
import resource.ViewIds

/**
 * Expects a non-blank IntentFactory.EXTRA_GACHA_ID extra; without it onCreate shows the error
 * alert, and dismissing that alert finishes the activity.
 */
class GachaActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any request is sent; its first character also picks the colour
     * set in playRewardAnimation.
     */
    private lateinit var gachaId: String
    /**
     * Holds the info response at first and is replaced by the draw response once fetchGachaResult
     * parses it; a parse that throws leaves the earlier value in place.
     */
    private var gachaResponse: GachaResponse? = null
    /**
     * Becomes true only after a draw response arrives in this session. It separates a fresh draw,
     * which plays the reward intro, from reopening a gacha that was already drawn, which jumps
     * straight to the loop or end pose.
     */
    private var isResponseReceived = false
    /**
     * True when this id matches UserManager's current gacha id; updateGachaNotifications then
     * clears that stored id instead of posting a completed event.
     */
    private var isCurrentGacha = false
    /**
     * Holds the last state passed to playAnimation, which reads its marker pair from here.
     */
    private var animationState = OPENING
    /**
     * Gates taps on the touch area: animation callbacks write it and the click listener set up in
     * showLottie reads it.
     */
    private var gachaState = GachaState.WAITING
    /**
     * Server time converted by DateUtils and stored with the free plus ticket counts; it stays
     * empty while only the info response has been received.
     */
    private var responseTime = ""

    /**
     * Posts only the delayed start of the gift ticket sequence, so onDestroy can remove it.
     */
    private val handler = Handler()

    /**
     * Cleared by showWithoutLottie; fetchGachaResult and showRetryError read it to choose between
     * the animation path and the dialog path.
     */
    private var useLottie = true

    /**
     * WAITING ignores taps, READY_TO_GACHA starts a draw, FINISHED closes the screen.
     */
    private enum class GachaState {
        WAITING, READY_TO_GACHA, FINISHED
    }

    /**
     * Builds one Action for every AnimationState; the when is exhaustive, so the lookup in
     * playAnimation always finds an entry. Each reward intro chains to its LOOP twin in onEnd,
     * while the LOOP states, the NOTHING states and EXPIRED set FINISHED on start.
     */
    private val animationActions = AnimationProperty.AnimationState.values()
        .associateWith { animationState ->
            when (animationState) {
                // A tap is accepted only after the opening intro has played through.
                OPENING -> AnimationProperty.Action(onEnd = {
                    gachaState = GachaState.READY_TO_GACHA
                })

                // Setting WAITING on start blocks further taps. The draw request is sent only when
                // the button animation ends, and LOADING starts looping at the same moment.
                OPENING_WITH_BUTTON -> AnimationProperty.Action(onStart = {
                    gachaState = GachaState.WAITING
                }, onEnd = {
                    playAnimation(LOADING)
                    fetchGachaResult()
                })

                // Replayed when the retry dialog is dismissed, so setting READY_TO_GACHA on start
                // lets the user tap again.
                OPENING_END -> AnimationProperty.Action(onStart = {
                    gachaState = GachaState.READY_TO_GACHA
                })

                // The infinite repeat turns each loop boundary into a poll. The result plays at
                // the first boundary after fetchGachaResult sets isResponseReceived, and the loop
                // keeps running while it stays false, for example after a failed request.
                LOADING -> AnimationProperty.Action(
                    onRepeat = {
                        if (isResponseReceived) {
                            playResultAnimation()
                        }
                    }, repeatCount = ValueAnimator.INFINITE
                )

                REWARD_COIN -> AnimationProperty.Action(onEnd = {
                    playAnimation(REWARD_COIN_LOOP)
                })

                REWARD_COIN_LOOP -> AnimationProperty.Action(
                    onStart = {
                        gachaState = GachaState.FINISHED
                    }, repeatCount = ValueAnimator.INFINITE
                )

                REWARD_DALRIVAN -> AnimationProperty.Action(onEnd = {
                    playAnimation(REWARD_DALRIVAN_LOOP)
                })

                REWARD_DALRIVAN_LOOP -> AnimationProperty.Action(onStart = {
                    gachaState = GachaState.FINISHED
                }, repeatCount = ValueAnimator.INFINITE)

                REWARD_FREE_PLUS -> AnimationProperty.Action(onEnd = {
                    playAnimation(REWARD_FREE_PLUS_LOOP)
                })

                REWARD_FREE_PLUS_LOOP -> AnimationProperty.Action(onStart = {
                    gachaState = GachaState.FINISHED
                }, repeatCount = ValueAnimator.INFINITE)

                REWARD_GIFT -> AnimationProperty.Action(onEnd = {
                    playAnimation(REWARD_GIFT_LOOP)
                })

                REWARD_GIFT_LOOP -> AnimationProperty.Action(onStart = {
                    gachaState = GachaState.FINISHED
                }, repeatCount = ValueAnimator.INFINITE)

                // No loop follows the nothing intro, so FINISHED is set as soon as it starts.
                REWARD_NOTHING -> AnimationProperty.Action(onStart = {
                    gachaState = GachaState.FINISHED
                })

                REWARD_NOTHING_END -> AnimationProperty.Action(onStart = {
                    gachaState = GachaState.FINISHED
                })

                EXPIRED -> AnimationProperty.Action(onStart = {
                    gachaState = GachaState.FINISHED
                })
            }
        }

    /**
     * Puts a newline between neighbouring lines and none at the end: three lines give two
     * newlines, one line comes back unchanged, and no arguments give an empty string.
     */
    private fun joinLines(vararg lines: String): String {
        var text = ""
        lines.forEachIndexed { index, str ->
            text += str
            if (index < lines.size - 1) text += "\n"
        }
        return text
    }

    /**
     * Picks the marker range for a response. For FINISH, isResponseReceived chooses between the
     * intro and the final pose: a COIN reward seen in the info response gives REWARD_COIN_LOOP,
     * while the same reward after a draw gives REWARD_COIN, whose onEnd then plays
     * REWARD_COIN_LOOP.
     */
    private fun getAnimationState(gachaResponse: GachaResponse) = when (gachaResponse.state) {
        GachaResponse.GachaStatus.READY -> OPENING
        GachaResponse.GachaStatus.FINISH -> when (gachaResponse.reward.type) {
            GachaResponse.RewardType.COIN -> if (isResponseReceived) REWARD_COIN else REWARD_COIN_LOOP
            GachaResponse.RewardType.DALRIVAN -> if (isResponseReceived) REWARD_DALRIVAN else REWARD_DALRIVAN_LOOP
            GachaResponse.RewardType.FREE_PLUS -> if (isResponseReceived) REWARD_FREE_PLUS else REWARD_FREE_PLUS_LOOP
            GachaResponse.RewardType.GIFT -> if (isResponseReceived) REWARD_GIFT else REWARD_GIFT_LOOP
            GachaResponse.RewardType.NOTHING -> if (isResponseReceived) REWARD_NOTHING else REWARD_NOTHING_END
        }
        GachaResponse.GachaStatus.EXPIRE -> EXPIRED
    }

    /**
     * Builds the alert text for the dialog path in showResult. READY yields an empty string, but
     * showResult returns before using it in that state. Each reward line is formatted from a
     * string resource with the amount and is followed by the expiry date converted by
     * ApiConstants.
     */
    private fun getStatusText(gachaResponse: GachaResponse) = when (gachaResponse.state) {
        GachaResponse.GachaStatus.READY -> ""
        GachaResponse.GachaStatus.FINISH -> when (gachaResponse.reward.type) {
            GachaResponse.RewardType.COIN -> joinLines(
                String.format(
                    getString(R.string.gacha_reward_coin), gachaResponse.reward.amount
                ),
                String.format(
                    getString(R.string.gacha_reward_expiration),
                    ApiConstants.convertDateString(gachaResponse.reward.expiredAt)
                )
            )
            GachaResponse.RewardType.DALRIVAN -> joinLines(
                String.format(
                    getString(R.string.gacha_reward_time_saving), gachaResponse.reward.amount
                ),
                String.format(
                    getString(R.string.gacha_reward_expiration),
                    ApiConstants.convertDateString(gachaResponse.reward.expiredAt)
                )
            )
            GachaResponse.RewardType.FREE_PLUS -> joinLines(
                String.format(
                    getString(R.string.gacha_reward_free_plus), gachaResponse.reward.amount
                ),
                String.format(
                    getString(R.string.gacha_reward_expiration),
                    ApiConstants.convertDateString(gachaResponse.reward.expiredAt)
                )
            )
            // GIFT puts the product title on its own first line, which makes three lines.
            GachaResponse.RewardType.GIFT -> joinLines(
                gachaResponse.reward.productTitle,
                String.format(
                    getString(R.string.gacha_reward_gift), gachaResponse.reward.amount
                ),
                String.format(
                    getString(R.string.gacha_reward_expiration),
                    ApiConstants.convertDateString(gachaResponse.reward.expiredAt)
                )
            )
            GachaResponse.RewardType.NOTHING -> joinLines("ハズレ", "次回をお楽しみに！")
        }
        GachaResponse.GachaStatus.EXPIRE -> "期限切れ"
    }

    /**
     * The main view receives the composition and the font delegate; the status background view is
     * made visible and set to repeat forever but is given no composition here.
     */
    private fun showLottie(composition: LottieComposition) {
        val lottieStatusBg = findViewById<ResizedLottieAnimationView>(ViewIds.lottie_status_bg)
        lottieStatusBg.visibility = View.VISIBLE
        lottieStatusBg.repeatCount = ValueAnimator.INFINITE
        lottieStatusBg.q()

        val lottieGachaMain = findViewById<ResizedLottieAnimationView>(ViewIds.lottie_gacha_main)
        lottieGachaMain.visibility = View.VISIBLE
        lottieGachaMain.composition = composition
        lottieGachaMain.setFontAssetDelegate(GachaFontDelegate())

        // A single listener covers the whole touch area; what a tap does depends on gachaState at
        // the moment of the tap.
        findViewById<LinearLayout>(ViewIds.gacha_touch_area).setOnClickListener {
            when (gachaState) {
                GachaState.READY_TO_GACHA -> playAnimation(OPENING_WITH_BUTTON)

                GachaState.FINISHED -> finish()

                // Taps are ignored during the first opening and from the button animation through
                // the reward intro, since WAITING is not replaced until a later state starts.
                GachaState.WAITING -> {}
            }
        }
    }

    /**
     * Reports a finished or expired gacha. A current gacha has its stored id cleared; any other
     * gacha is announced through NotificationCenter with its id. Free plus counts are stored with
     * responseTime, and a product home UI reload is posted last in every case.
     */
    private fun updateGachaNotifications() {
        if (isCurrentGacha) {
            UserManager.getInstance().setCurrentGachaId("")
        } else {
            NotificationCenter.getInstance().postEventWithData(
                "ACTIVITY_MAIN_TAB_NOTIFICATION_EVENT_GACHA_COMPLETED",
                gachaId
            )
        }

        gachaResponse?.let { response ->
            response.freeplusTicket?.let {
                UserManager.getInstance().setFreePlusTicketCount(
                    it.chargeCount,
                    it.eventCount,
                    responseTime
                )
            }

            // totalAmount is truncated by toInt() and written only for DALRIVAN rewards. Every
            // other type leaves the stored count alone.
            response.reward.totalAmount?.let {

                // Only time-saving rewards update the stored ticket count
                val amount = it.toInt().takeIf {
                    response.reward.type == GachaResponse.RewardType.DALRIVAN
                }
                amount?.let { times -> UserManager.getInstance().setDalriVanTicketCount(times) }

            }
        }

        NotificationCenter.getInstance()
            .postNotification("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
    }

    /**
     * Handles the result on the dialog path. READY re-enables the button and returns, so the user
     * can still draw. Any other state shows the server message at once, reports the result and
     * opens an alert whose dismissal finishes the activity.
     */
    private fun showResult() {
        hideProgressDialog()

        gachaResponse?.let { gachaResponse ->
            try {
                if (gachaResponse.state == GachaResponse.GachaStatus.READY) {
                    findViewById<Button>(ViewIds.gacha_button).isEnabled = true
                    // let is inline, so this returns from showResult itself and skips the dialog.
                    return
                }

                showDelayedMessage(gachaResponse.message, 0)

                val statusText = getStatusText(gachaResponse)

                updateGachaNotifications()

                showAlertMessage(statusText) { finish() }
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }
    }

    /**
     * Switches the main view to one state's marker range and callbacks. The pair names two markers
     * in the composition; OPENING_END and REWARD_NOTHING_END use the same marker for both ends.
     * Callbacks in the attached Action may call playAnimation again, which is how one state chains
     * to the next.
     */
    private fun playAnimation(state: AnimationProperty.AnimationState) {
        animationState = state

        findViewById<ResizedLottieAnimationView>(ViewIds.lottie_gacha_main).let {
            if (it.o()) it.i()

            it.r()

            val (start, end) = animationState.pair

            it.setMinAndMaxFrame(start, end, false)

            // Never null here, because animationActions has an entry for every state.
            animationActions[animationState]?.let { action ->
                it.setRepeatCount(action.repeatCount)
                it.f(GachaAnimatorListener(action))
            }

            it.q()
        }
    }

    /**
     * Applies the response to the composition before choosing the range: texts first, then, for
     * FINISH, the colour overrides, so the range that follows plays with the new values. It runs
     * from loadLottie with the info response and from LOADING's repeat after a draw. On an
     * exception, a draw response leads to the retry dialog, while a failure on the info response
     * is fatal.
     */
    private fun playResultAnimation() {
        gachaResponse?.let { gachaResponse ->
            try {
                setTextProperties(gachaResponse)

                when (gachaResponse.state) {
                    GachaResponse.GachaStatus.FINISH -> {
                        playRewardAnimation(gachaResponse.reward.type)
                        updateGachaNotifications()
                    }

                    GachaResponse.GachaStatus.EXPIRE -> {
                        updateGachaNotifications()
                    }

                    // READY needs only the texts and the OPENING range.
                    GachaResponse.GachaStatus.READY -> {}
                }

                playAnimation(getAnimationState(gachaResponse))

                // The server message appears one second after the new range starts.
                showDelayedMessage(gachaResponse.message, 1000)
            } catch (e: Exception) {
                AppLog.error(e)

                if (isResponseReceived) {
                    showRetryError()
                } else {
                    showFatalError(null)
                }
            }
        }
    }

    /**
     * Loads the gacha's current state; the parsed useLottie flag chooses between loading the
     * composition and the dialog path. A maintenance status is logged and returns without a
     * dialog; any other error shows the fatal alert, which finishes the activity.
     */
    private fun fetchGachaInfo() {
        ApiClient.getInstance()
            .requestGachaInfo(
                mapOf("gacha_id" to gachaId),
                { response: JSONObject ->
                    hideProgressDialog()
                    gachaResponse = GachaResponse.parse(response)
                    if (gachaResponse?.useLottie == true) loadLottie()
                    else {
                        showWithoutLottie()
                    }
                }, { error: VolleyError ->
                    AppLog.error(error)
                    hideProgressDialog()
                    val networkResponse = error.networkResponse
                    if (networkResponse != null && networkResponse.statusCode == ApiErrorCode.MAINTENANCE.getStatusCode()) {
                        return@requestGachaInfo
                    }
                    showFatalError(error)
                })
    }

    /**
     * Sends the draw request. isResponseReceived is set before parsing so that LOADING's next
     * repeat can react, and it is reset if parsing throws; gachaResponse then keeps its earlier
     * value and the retry dialog is shown. The dialog path shows the result here directly, because
     * no LOADING loop runs on that path.
     */
    private fun fetchGachaResult() {
        ApiClient.getInstance()
            .requestGachaDraw(
                mapOf("gacha_id" to gachaId),
                { response: JSONObject ->
                    isResponseReceived = true
                    try {
                        responseTime = response.optString("response_time", "").let {
                            DateUtils.getConvertedServerDateString(it)
                        }
                        gachaResponse = GachaResponse.parse(response)
                    } catch (e: Exception) {
                        AppLog.error(e)
                        isResponseReceived = false
                        showRetryError()
                    }
                    // This runs even after a parse that threw; if the earlier response was READY,
                    // showResult re-enables the button.
                    if(!useLottie) showResult()
                }, { error: VolleyError ->
                    AppLog.error(error)
                    findViewById<ResizedLottieAnimationView>(ViewIds.lottie_gacha_main).i()
                    val networkResponse = error.networkResponse
                    // Maintenance errors return without the retry dialog.
                    if (networkResponse != null && networkResponse.statusCode == ApiErrorCode.MAINTENANCE.getStatusCode()) {
                        return@requestGachaDraw
                    }
                    showRetryError()
                })
    }


    /**
     * Sets equal left and right margins on the gift frame, derived from the screen width: a 1080
     * px wide display gives 210 px on each side. The work is posted through the frame so it runs
     * later on the UI thread; layout params of a type other than FrameLayout.LayoutParams throw,
     * and the exception is only logged.
     */
    private fun adjustButtonMargins() {
        findViewById<FrameLayout>(ViewIds.reward_gift_frame).post {
            try {
                val display = Point()
                windowManager.defaultDisplay.getSize(display)
                val arroundMargin = (display.x * 0.19444445f).toInt()
                findViewById<FrameLayout>(ViewIds.reward_gift_frame).let {
                    val layoutParams = it.layoutParams as FrameLayout.LayoutParams
                    layoutParams.setMargins(arroundMargin, 0, arroundMargin, 0)
                    it.layoutParams = layoutParams
                }
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }
    }

    /**
     * Recolours layers of the main composition for the reward. NOTHING changes only the lose item
     * background; every other type changes the capsule bottom, the open background and the OK
     * button text. For an id starting with 'A' (code 65), the index is 65 % 4 = 1, the second set;
     * an empty id throws here and ends in playResultAnimation's catch.
     */
    private fun playRewardAnimation(rewardType: GachaResponse.RewardType) {

        // The colour set is picked from the first character of the gacha id
        val colorSet = AnimationProperty.ColorSetList[gachaId[0].code % AnimationProperty.ColorSetList.size]

        val colorList: Map<KeyPath, Int> = when (rewardType) {
            RewardType.NOTHING -> {
                hashMapOf(
                    AnimationProperty.Path.LOSE_ITEM_BG to colorSet.loseItemBg
                )
            }
            else -> {
                hashMapOf(
                    AnimationProperty.Path.CAPSULE_GB_BOTTOM to colorSet.capsuleBgBottom,
                    AnimationProperty.Path.OPEN_BG to colorSet.openBg,
                    AnimationProperty.Path.BTN_TEXT_COIN_OK to colorSet.btnTextCoinOK
                )
            }
        }

        // Each callback resolves the colour resource id to a colour value with ContextCompat; a
        // "**" first segment matches the layer at any depth.
        colorList.forEach { (key, value) ->
            findViewById<ResizedLottieAnimationView>(ViewIds.lottie_gacha_main).addValueCallback(key, LottieProperty.a) {
                ContextCompat.getColor(this, value)
            }
        }
    }

    /**
     * Replaces placeholder texts stored in the composition. Each key must equal a text in it
     * exactly, including any trailing carriage return, and is swapped for the localised value. A
     * new TextDelegate is built on every call and set on the main view, so the delegate holds only
     * this call's replacements.
     */
    private fun setTextProperties(gachaResponse: GachaResponse) {
        val replaceMap = hashMapOf<String, String>()
        when (gachaResponse.state) {
            GachaResponse.GachaStatus.READY -> {
                // A null converted expiry date becomes an empty string.
                replaceMap["2020/01/15まで"] = String.format(
                    getString(R.string.gacha_expiration), ApiConstants.convertDateString(gachaResponse.gachaExpiredAt) ?: ""
                )
                replaceMap["ガチャる\r"] = getString(R.string.gacha_animation_button_label)
            }
            GachaResponse.GachaStatus.FINISH -> {
                when (gachaResponse.reward.type) {
                    RewardType.COIN -> replaceMap["99,999コインGET!"] =
                        String.format(
                            getString(R.string.gacha_reward_coin),
                            gachaResponse.reward.amount
                        )
                    RewardType.DALRIVAN -> replaceMap["10 Time Tickets gagnés !"] =
                        String.format(
                            getString(R.string.gacha_reward_time_saving),
                            gachaResponse.reward.amount
                        )
                    RewardType.FREE_PLUS -> replaceMap["10 Ticket FREE+gagnés !"] =
                        String.format(
                            getString(R.string.gacha_reward_free_plus),
                            gachaResponse.reward.amount
                        )
                    // GIFT blanks the same source text that the DALRIVAN case fills, and shows the
                    // prize in native views instead.
                    RewardType.GIFT -> {
                        replaceMap["10 Time Tickets gagnés !"] = ""
                        showGiftReward(gachaResponse.reward)
                    }
                    RewardType.NOTHING -> {
                        replaceMap["ハズレ"] = getString(R.string.gacha_nothing)
                        replaceMap["次回をお楽しみに！"] = getString(R.string.gacha_nothing_sub)
                    }
                }

                replaceMap["ガチャる\r"] = getString(R.string.gacha_animation_button_label)

                replaceMap["有効期限 : 2020/01/15"] =
                    String.format(
                        getString(R.string.gacha_reward_expiration),
                        ApiConstants.convertDateString(gachaResponse.reward.expiredAt)
                    )

                replaceMap["OK"] = getString(R.string.gacha_button_ok)
            }
            GachaResponse.GachaStatus.EXPIRE -> {
                replaceMap["期限切れ"] = getString(R.string.gacha_expired)
                replaceMap["OK"] = getString(R.string.gacha_button_ok)
            }
        }
        val textDelegate = TextDelegate(findViewById(ViewIds.lottie_gacha_main))
        replaceMap.forEach {
            textDelegate.setText(it.key, it.value)
        }
        this.findViewById<ResizedLottieAnimationView>(ViewIds.lottie_gacha_main).setTextDelegate(textDelegate)
    }

    /**
     * Fills the gift views from the reward and loads the thumbnail, passing the view's placeholder
     * id as both of the last two arguments. A reopened gacha shows everything at once. A fresh
     * draw stages it: the text slides in after 1.5 s, the ticket sequence starts after 900 ms, and
     * the product image slides in when the flash fade ends.
     */
    private fun showGiftReward(reward: GachaResponse.Reward) {
        adjustButtonMargins()

        findViewById<TextView>(ViewIds.reward_product_title).text = reward.productTitle
        findViewById<TextView>(ViewIds.reward_gift_amount).text =
            String.format(getString(R.string.gacha_reward_gift), reward.amount)

        findViewById<ResizableCustomImageView>(ViewIds.reward_product_image).let {
            ApiClient.getInstance().loadImage(
                ApiClient.getInstance().getImageUrl(reward.thumbnailPath, "cover_x2"),
                it,
                it.placeHolderResId,
                it.placeHolderResId
            )
            if (!isResponseReceived) {
                findViewById<LinearLayout>(ViewIds.reward_text_layout).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.reward_ticket_image).visibility = View.VISIBLE
                it.visibility = View.VISIBLE
            } else {
                val textAnimation = SlideInAnimation(findViewById(ViewIds.reward_text_layout)).also { out ->
                    out.setStartDelay(1500)
                    out.setDuration(500)
                }
                textAnimation.start()

                val mascotAnimation: ViewAnimation =
                    ScaleAnimation2(findViewById(ViewIds.reward_gift_ticket_image), findViewById(ViewIds.reward_gift_ticket_anchor)).also { out ->
                        out.setDuration(1000)
                        out.setInterpolator(BounceInterpolator())
                    }

                val flashAnimation = FadeAnimation(
                    findViewById<ImageView>(ViewIds.reward_gift_ticket_image),
                    findViewById<ImageView>(ViewIds.reward_ticket_image)
                ).also { out ->
                    out.setDuration(200)
                    out.setInterpolator(AccelerateInterpolator())
                    out.setStartDelay(200)
                    out.setAnimationListener(object : ViewAnimation.ViewAnimationListener {
                        override fun onAnimationEnd(viewAnimation: ViewAnimation) {
                            val ressultAnimation = SlideInAnimation(findViewById(ViewIds.reward_product_image)).also {
                                it.setDuration(500)
                            }
                            ressultAnimation.start()
                        }
                    })
                }

                // Started through handler so that onDestroy can drop the pending start if the
                // screen closes within 900 ms.
                AnimationSequence(
                    findViewById(ViewIds.reward_gift_ticket_image)
                ).append(mascotAnimation)
                    .append(flashAnimation).also { giftTicketImageAnimation ->
                        handler.postDelayed(
                            { giftTicketImageAnimation.play() },
                            900
                        )
                    }
            }
        }
    }

    /**
     * Alert for a recoverable failure. On dismissal, the Lottie path plays OPENING_END, which
     * re-arms the tap; the dialog path calls showResult, which re-enables the button when the held
     * response is READY.
     */
    private fun showRetryError() {
        showAlertMessageRes(R.string.common_error_message)
        {
            if (useLottie)
                playAnimation(AnimationProperty.AnimationState.OPENING_END)
            else
                showResult()
        }
    }

    /**
     * Used when nothing can be shown; dismissing the alert ends the activity.
     */
    private fun showFatalError(exception: Exception?) {
        exception?.run { AppLog.error(this) }
        showAlertMessageRes(R.string.common_error_message) {
            finish()
        }
    }

    /**
     * Shows a non-blank server message after delay ms and skips null or blank messages. The post
     * uses its own Handler rather than handler, so onDestroy does not remove it, and the
     * isDestroyed check keeps the dialog off a destroyed activity.
     */
    private fun showDelayedMessage(message: String?, delay: Long) {
        message?.takeIf { it.isBlank().not() }?.let { messageLambda ->
            Handler().postDelayed({
                if (!isDestroyed) {
                    DialogUtil.showMessage(this, messageLambda)
                }
            }, delay)
        }
    }

    /**
     * Fallback for when the response disables Lottie or the composition fails to load. Disabling
     * the button on click stops repeated requests until showResult re-enables it.
     */
    private fun showWithoutLottie() {
        useLottie = false

        findViewById<FrameLayout>(ViewIds.lottie_frame).visibility = View.GONE

        val gachaButton = findViewById<Button>(ViewIds.gacha_button)
        gachaButton.visibility = View.VISIBLE
        gachaButton.setOnClickListener {
            it.isEnabled = false

            showProgressDialog(null, -1)

            fetchGachaResult()
        }

        showResult()
    }

    /**
     * The lambda that receives a composition binds it and plays the range for the info response;
     * the lambda that receives an error logs it and falls back to the dialog path.
     */
    private fun loadLottie() {
        LottieCompositionFactory.l(
            this,
            R.raw.gacha_main_211117_fr
        ).f { composition: LottieComposition ->
            showLottie(composition)
            playResultAnimation()
        }.e { error ->
            AppLog.error(error)
            showWithoutLottie()
        }
    }

    /**
     * The progress dialog shown here is hidden by fetchGachaInfo's callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gachaId = intent.getStringExtra(IntentFactory.EXTRA_GACHA_ID) ?: ""
        if (gachaId.isBlank()) {
            showFatalError(null)
        }
        isCurrentGacha = gachaId == UserManager.getInstance().getCurrentGachaId()
        setContentView(R.layout.v2_activity_gacha)
        showProgressDialog(null, -1)

        fetchGachaInfo()
    }


    /**
     * Drops pending gift sequence starts; messages posted by showDelayedMessage rely on their own
     * isDestroyed check instead.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        this.findViewById<ResizedLottieAnimationView>(ViewIds.lottie_status_bg).i()
        this.findViewById<ResizedLottieAnimationView>(ViewIds.lottie_gacha_main).i()
        super.onDestroy()
    }

    /**
     * Holds static data for the composition: marker names for each state, colour sets, layer key
     * paths, and the callback bundle used by playAnimation.
     */
    class AnimationProperty {
        /**
         * Holds colour resource ids, not colour values; playRewardAnimation resolves them with
         * ContextCompat.
         */
        data class ColorSet(
            val capsuleBgBottom: Int,
            val openBg: Int,
            val btnTextCoinOK: Int,
            val loseItemBg: Int
        )

        /**
         * pair holds the start and end marker names that playAnimation looks up in the
         * composition, so renaming a marker there means changing it here too.
         */
        enum class AnimationState(
            val pair: Pair<String, String>
        ) {
            OPENING(Pair("opening_start", "opening_end")),
            OPENING_WITH_BUTTON(Pair("click_btn_start", "click_btn_end")),
            OPENING_END(Pair("opening_end", "opening_end")),
            LOADING(Pair("loading_loop_start", "loading_loop_end")),
            REWARD_COIN(Pair("reward_coin_start", "reward_coin_end")),
            REWARD_COIN_LOOP(Pair("reward_coin_loop_start", "reward_coin_loop_end")),
            REWARD_DALRIVAN(Pair("reward_dalrivan_start", "reward_dalrivan_end")),
            REWARD_DALRIVAN_LOOP(Pair("reward_dalrivan_loop_start", "reward_dalrivan_loop_end")),
            REWARD_FREE_PLUS(Pair("reward_free_plus_start", "reward_free_plus_end")),
            REWARD_FREE_PLUS_LOOP(
                Pair(
                    "reward_free_plus_loop_start",
                    "reward_free_plus_loop_end"
                )
            ),
            REWARD_GIFT(Pair("reward_gift_start", "reward_gift_end")),
            REWARD_GIFT_LOOP(Pair("reward_gift_loop_start", "reward_gift_loop_end")),
            REWARD_NOTHING(Pair("reward_nothing_start", "reward_nothing_end")),
            REWARD_NOTHING_END(Pair("reward_nothing_end", "reward_nothing_end")),
            EXPIRED(Pair("expired_start", "expired_end")), ;
        }

        companion object {
            /**
             * Contains four sets; playRewardAnimation indexes them modulo the list size.
             */
            val ColorSetList = arrayListOf(
                ColorSet(
                    R.color.gacha_capsule_1,
                    R.color.gacha_reward_bg_1,
                    R.color.gacha_button_text_1,
                    R.color.gacha_reward_nothing_bg_1
                ),
                ColorSet(
                    R.color.gacha_capsule_2,
                    R.color.gacha_reward_bg_2,
                    R.color.gacha_button_text_2,
                    R.color.gacha_reward_nothing_bg_2
                ),
                ColorSet(
                    R.color.gacha_capsule_3,
                    R.color.gacha_reward_bg_3,
                    R.color.gacha_button_text_3,
                    R.color.gacha_reward_nothing_bg_3
                ),
                ColorSet(
                    R.color.gacha_capsule_4,
                    R.color.gacha_reward_bg_4,
                    R.color.gacha_button_text_4,
                    R.color.gacha_reward_nothing_bg_4
                )
            )
        }

        /**
         * Key paths into the composition's layer tree; each segment must match a layer or content
         * name exactly, and "**" matches any depth.
         */
        class Path {
            companion object {
                val CAPSULE_GB_BOTTOM = KeyPath(
                    "**",
                    "capsel_bg_bottom2",
                    "capsel_bg_bottom",
                    "シェイプ 1",
                    "塗り 1"
                )
                val OPEN_BG = KeyPath("**", "open_bg", "楕円形 1", "塗り 1")
                val BTN_TEXT_COIN_OK = KeyPath("**", "btn_text_coin_OK_and")
                val LOSE_ITEM_BG =
                    KeyPath("**", "lose_item_bg", "シェイプ 1", "塗り 1")
            }
        }

        /**
         * Callbacks default to empty lambdas, so an Action names only the events it handles; a
         * repeatCount of 0 plays the range once.
         */
        data class Action(
            val repeatCount: Int = 0,
            val onRepeat: (() -> Unit)? = {},
            val onEnd: (() -> Unit)? = {},
            val onStart: (() -> Unit)? = {},
            val onCancel: (() -> Unit)? = {}
        )
    }
}
