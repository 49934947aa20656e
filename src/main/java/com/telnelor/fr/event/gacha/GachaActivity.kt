/*
 * Shows one gacha draw as a Lottie animation. It fetches the gacha for the intent's id, then
 * either drives the animation or falls back to a plain button and dialogs. The fallback is used
 * when the data disables the animation or the composition fails to load. playPhase limits the
 * result view to a Phase's marker range and attaches its Action, whose callbacks move step and
 * chain the next phase. A tap in READY_TO_GACHA opens the capsule and starts the LOADING loop and
 * the reward request. The loop plays the result once rewardReceived is set, and saveGachaState
 * stores the outcome.
 */
package com.telnelor.fr.event.gacha

import android.animation.ValueAnimator
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import analytics.AppIntents
import analytics.NotificationCenter
import analytics.UserPreferences
import binding.GachaBinding
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import bl.AppLog
import app.common.utils.loadImage
import formatting.formatDate
import network.ApiClient
import res.R
import app.common.utils.ToastHelper
import com.android.volley.VolleyError
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.data.entities.gacha.Gacha
import com.telnelor.fr.data.entities.gacha.Reward
import com.telnelor.fr.event.gacha.GachaActivity.AnimationProperty.Phase.*
import com.airbnb.lottie.TextDelegate
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import rg.ItemStatus
import rg.RewardType
import transition.FadeInAnimator
import transition.MoveToViewAnimator
import transition.ScaleAnimator
import transition.SequenceAnimator

class GachaActivity : BaseActivity() {
    /**
     * Fixed description of the result animation: the marker range each phase plays, what runs at
     * its edges, and which colors recolor which layers.
     */
    class AnimationProperty {
        /**
         * Behaviour for one phase. playPhase hands repeatCount to the view unchanged, so 0 plays
         * the range once and -1 (ValueAnimator.INFINITE) loops it. The callbacks default to empty
         * lambdas and may be null.
         */
        data class Action(
            val repeatCount: Int = 0,
            val onRepeat: (() -> Unit)? = {},
            val onEnd: (() -> Unit)? = {},
            val onStart: (() -> Unit)? = {},
            val onCancel: (() -> Unit)? = {}
        )

        /**
         * names holds the start and end marker names in the composition, and playPhase plays
         * between them. OPENING_END and REWARD_NOTHING_END give the same marker twice, so their
         * range collapses onto that marker and the view rests on it.
         */
        enum class Phase(val names: Pair<String, String>) {
            OPENING(Pair("opening_start", "opening_end")),
            OPENING_WITH_BUTTON(Pair("click_btn_start", "click_btn_end")),
            OPENING_END(Pair("opening_end", "opening_end")),
            LOADING(Pair("loading_loop_start", "loading_loop_end")),
            REWARD_COIN(Pair("reward_coin_start", "reward_coin_end")),
            REWARD_COIN_LOOP(Pair("reward_coin_loop_start", "reward_coin_loop_end")),
            REWARD_DALRIVAN(Pair("reward_dalrivan_start", "reward_dalrivan_end")),
            REWARD_DALRIVAN_LOOP(Pair("reward_dalrivan_loop_start", "reward_dalrivan_loop_end")),
            REWARD_GIFT(Pair("reward_gift_start", "reward_gift_end")),
            REWARD_GIFT_LOOP(Pair("reward_gift_loop_start", "reward_gift_loop_end")),
            REWARD_NOTHING(Pair("reward_nothing_start", "reward_nothing_end")),
            REWARD_NOTHING_END(Pair("reward_nothing_end", "reward_nothing_end")),
            EXPIRED(Pair("expired_start", "expired_end"));
        }

        /**
         * Holds color resource ids, not resolved colors. applyRewardColors resolves them through
         * ContextCompat when Lottie asks for the value.
         */
        data class ColorSet(val capsuleBgBottom: Int,
                            val openBg: Int,
                            val btnTextCoinOK: Int,
                            val loseItemBg: Int)

        /**
         * Layer paths used for recoloring. The leading "**" matches any depth of parent layers.
         * The other names must equal the layer and content names in the animation file exactly,
         * including the non-ASCII ones.
         */
        class KeyPaths private constructor() {
            companion object {
                val accessor: KeyPathsAccessor = KeyPathsAccessor()
                val capsuleBgBottom: KeyPath = KeyPath("**", "capsel_bg_bottom2", "capsel_bg_bottom", "シェイプ 1", "塗り 1")
                val openBg: KeyPath = KeyPath("**", "open_bg", "楕円形 1", "塗り 1")
                val btnTextCoinOK: KeyPath = KeyPath("**", "btn_text_coin_OK_and")
                val loseItemBg: KeyPath = KeyPath("**", "lose_item_bg", "シェイプ 1", "塗り 1")
            }

            /**
             * Instance wrapper that returns the same KeyPath objects held by the companion.
             */
            class KeyPathsAccessor {
                val capsuleBgBottom: KeyPath
                    get() = KeyPaths.capsuleBgBottom

                val openBg: KeyPath
                    get() = KeyPaths.openBg

                val btnTextCoinOK: KeyPath
                    get() = KeyPaths.btnTextCoinOK

                val loseItemBg: KeyPath
                    get() = KeyPaths.loseItemBg
            }
        }

        companion object {
            /**
             * Four color sets. applyRewardColors picks one from the first character of the gacha
             * id modulo the list size, so adding or removing a set changes which set existing ids
             * get.
             */
            val ColorSetList: ArrayList<ColorSet> = arrayListOf(
                ColorSet(
                    R.color.gacha_capsule_bg_bottom_1,
                    R.color.gacha_open_bg_1,
                    R.color.gacha_btn_text_coin_ok_1,
                    R.color.gacha_lose_item_bg_1),
                ColorSet(
                    R.color.gacha_capsule_bg_bottom_2,
                    R.color.gacha_open_bg_2,
                    R.color.gacha_btn_text_coin_ok_2,
                    R.color.gacha_lose_item_bg_2),
                ColorSet(
                    R.color.gacha_capsule_bg_bottom_3,
                    R.color.gacha_open_bg_3,
                    R.color.gacha_btn_text_coin_ok_3,
                    R.color.gacha_lose_item_bg_3),
                ColorSet(
                    R.color.gacha_capsule_bg_bottom_4,
                    R.color.gacha_open_bg_4,
                    R.color.gacha_btn_text_coin_ok_4,
                    R.color.gacha_lose_item_bg_4))
        }
    }

    private lateinit var binding: GachaBinding
    private lateinit var gachaId: String
    /**
     * Latest gacha data. requestGachaInfo sets it first and requestReward replaces it, so the
     * result code reads whichever response came last.
     */
    private var gacha: Gacha? = null
    /**
     * Set when the reward response arrives, and cleared again if that response cannot be parsed.
     * Besides gating the result in LOADING, it tells toPhase and showGiftReward to play the reveal
     * rather than show a gacha that was already finished.
     */
    private var rewardReceived = false
    private var isCurrentUserGacha = false
    /**
     * Last phase passed to playPhase.
     */
    private var phase: AnimationProperty.Phase = OPENING
    /**
     * Gates taps on tapArea. It starts as WAITING, so taps do nothing until the opening animation
     * ends.
     */
    private var step = Step.WAITING
    private var responseTime = ""
    /**
     * Runs the delayed star animation. onDestroy clears it, so that animation cannot start on a
     * destroyed activity.
     */
    private val handler = Handler()
    /**
     * True while the animated flow is in use. Once showRetry sets it to false, reward responses
     * and the error dialog go through showGachaResult instead of the animation.
     */
    private var isInitialState = true
    private var jsonMapper: GsonJsonParser = GsonJsonParser()
    /**
     * Filled for every Phase in init, so playPhase finds an Action for any phase.
     */
    private val animationMap: HashMap<AnimationProperty.Phase, AnimationProperty.Action> = hashMapOf()
    /**
     * The when is an expression over the enum, so a new Phase will not compile until it has a
     * branch here. The lambdas run later from animator callbacks and read and write this
     * activity's fields.
     */
    init {
        for (phase in AnimationProperty.Phase.values()) {
            val action = when (phase) {
                OPENING -> {
                    // A tap can start the draw only after the opening has played to its end.
                    AnimationProperty.Action(onEnd = { step = Step.READY_TO_GACHA })
                }
                // Taps are blocked while the button animation runs. Its end starts the loading
                // loop and the reward request together, so the loop plays until the response is
                // back.
                OPENING_WITH_BUTTON -> {
                    AnimationProperty.Action(onStart = { step = Step.WAITING }, onEnd = {
                        playPhase(LOADING)
                        requestReward()
                    })
                }
                // Played after an error dialog so the screen returns to the state where a tap
                // retries the draw.
                OPENING_END -> {
                    AnimationProperty.Action(onStart = { step = Step.READY_TO_GACHA })
                }
                LOADING -> {
                    // Loops forever. The flag is checked once per finished loop, so the result
                    // starts on a loop boundary, up to one loop after the response arrives.
                    AnimationProperty.Action(repeatCount = -1, onRepeat = {
                        if (rewardReceived) {
                            playResultAnimation()
                        }
                    })
                }
                // The reveal plays once, then hands over to its loop. The loop's start sets
                // FINISHED, so the next tap closes the activity; the DALRIVAN and GIFT pairs below
                // work the same way.
                REWARD_COIN -> {
                    AnimationProperty.Action(onEnd = { playPhase(REWARD_COIN_LOOP) })
                }
                REWARD_COIN_LOOP -> {
                    AnimationProperty.Action(repeatCount = -1, onStart = { step = Step.FINISHED })
                }
                REWARD_DALRIVAN -> {
                    AnimationProperty.Action(onEnd = { playPhase(REWARD_DALRIVAN_LOOP) })
                }
                REWARD_DALRIVAN_LOOP -> {
                    AnimationProperty.Action(repeatCount = -1, onStart = { step = Step.FINISHED })
                }
                REWARD_GIFT -> {
                    AnimationProperty.Action(onEnd = { playPhase(REWARD_GIFT_LOOP) })
                }
                REWARD_GIFT_LOOP -> {
                    AnimationProperty.Action(repeatCount = -1, onStart = { step = Step.FINISHED })
                }
                // No loop follows these phases; they mark the draw finished as soon as they start.
                REWARD_NOTHING -> {
                    AnimationProperty.Action(onStart = { step = Step.FINISHED })
                }
                EXPIRED -> {
                    AnimationProperty.Action(onStart = { step = Step.FINISHED })
                }
                REWARD_NOTHING_END -> {
                    AnimationProperty.Action(onStart = { step = Step.FINISHED })
                }
            }
            animationMap[phase] = action
        }
    }

    /**
     * Error path that ends the screen, because the dialog's action finishes the activity. Callers
     * pass no exception when there is nothing to log.
     */
    private fun handleError(e: Exception? = null) {
        if (e != null) {
            AppLog.recordThrowable(e)
        }

        showMessageWithAction(R.string.error_message, { finish() })
    }

    /**
     * Puts a newline between items but none after the last. For example, ("a", "b") gives "a", a
     * newline, then "b". One item comes back unchanged, and no items give an empty string.
     */
    private fun joinLines(vararg text: String): String {
        var i = 0
        var s = ""

        for (line in text) {
            s += line
            if (i < text.size - 1) {
                s += "\n"
            }

            i++
        }

        return s
    }

    /**
     * Maps the server state to the phase to show. A reward just received plays the reveal, which
     * then chains to its loop. A gacha already finished when the screen opened jumps straight to
     * the loop, or for NOTHING to its resting end frame.
     */
    private fun toPhase(gacha: Gacha) = when (gacha.state) {
        ItemStatus.FINISH -> {
            when (gacha.reward.type) {
                RewardType.COIN -> {
                    if (rewardReceived) REWARD_COIN else REWARD_COIN_LOOP
                }
                RewardType.DALRIVAN -> {
                    if (rewardReceived) REWARD_DALRIVAN else REWARD_DALRIVAN_LOOP
                }
                RewardType.GIFT -> {
                    if (rewardReceived) REWARD_GIFT else REWARD_GIFT_LOOP
                }
                RewardType.NOTHING -> {
                    if (rewardReceived) REWARD_NOTHING else REWARD_NOTHING_END
                }
            }
        }
        ItemStatus.READY -> OPENING
        ItemStatus.EXPIRE -> EXPIRED
    }

    /**
     * Builds the dialog text for the non-animated path in showGachaResult. It gives reward lines
     * plus an expiry line, an empty string for READY, and fixed text for NOTHING and EXPIRE.
     */
    private fun buildRewardMessage(result: Gacha) =
        when (result.state) {
            ItemStatus.FINISH -> {
                when (result.reward.type) {
                    RewardType.COIN -> {
                        joinLines(
                            String.format(getString(R.string.gacha_reward_coin), result.reward.amount),
                            String.format(getString(R.string.gacha_reward_expiration), result.reward.expiredAt.formatDate()))
                    }
                    RewardType.DALRIVAN -> {
                        joinLines(
                            String.format(getString(R.string.gacha_reward_time_saving), result.reward.amount),
                            String.format(getString(R.string.gacha_reward_expiration), result.reward.expiredAt.formatDate()))
                    }
                    RewardType.GIFT -> {
                        joinLines(result.reward.productTitle,
                            String.format(getString(R.string.gacha_reward_gift), result.reward.amount),
                            String.format(getString(R.string.gacha_reward_expiration), result.reward.expiredAt.formatDate()))
                    }
                    RewardType.NOTHING -> {
                        joinLines("ハズレ", "次回をお楽しみに！")
                    }
                }
            }
            ItemStatus.READY -> {
                ""
            }
            ItemStatus.EXPIRE -> {
                "期限切れ"
            }
        }

    /**
     * Starts the endless background loop and gives the result view its composition and font
     * delegate. The tap handler reads step when the tap happens, so what a tap does follows the
     * phase playing at that moment.
     */
    private fun setupLottie(composition: LottieComposition) {
        binding.loopLottie.run {
            visibility = View.VISIBLE
            repeatCount = ValueAnimator.INFINITE
            playAnimation()
        }

        binding.resultLottie.run {
            visibility = View.VISIBLE
            setComposition(composition)
            setFontAssetDelegate(FontDelegate())
        }

        binding.tapArea.setOnClickListener {
            when (step) {
                Step.READY_TO_GACHA -> playPhase(OPENING_WITH_BUTTON)
                Step.FINISHED -> finish()
                else -> {}
            }
        }
    }

    /**
     * Records on the device that this gacha was used, then posts a UI reload event. A gacha whose
     * id matched the stored ad-reward code clears that code; any other gacha resets
     * userLastCheckDate to 0. It is called from both result paths: for FINISH and EXPIRE in the
     * animation, and for any non-READY state in showGachaResult.
     */
    private fun saveGachaState() {
        if (isCurrentUserGacha) {
            UserPreferences.getInstance().userAdRewardGachaCode = ""
        } else {
            UserPreferences.getInstance().userLastCheckDate = 0
        }

        gacha?.run {
            // The ticket count is stored only for DALRIVAN rewards, and only when totalAmount is
            // present.
            reward.totalAmount?.toInt()?.let { amount ->
                if (this.reward.type == RewardType.DALRIVAN) {
                    UserPreferences.getInstance().userDalriVanTicketCount = amount
                }
            }
        }

        NotificationCenter.getInstance()
            .postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
    }

    /**
     * Non-animated result. A READY gacha re-enables the action button for another try. Any other
     * state toasts the server message, stores the state and shows the reward text in a dialog that
     * closes the activity. Exceptions are only logged.
     */
    private fun showGachaResult() {
        hideDialog()

        gacha?.let { gacha ->
            try {
                when (gacha.state) {
                    ItemStatus.READY -> {
                        binding.actionButton.isEnabled = true
                    }
                    else -> {
                        showMessageDelayed(gacha.message, 0)
                        val message = buildRewardMessage(gacha)
                        saveGachaState()
                        showMessage(message, { finish() })
                    }
                }
            } catch (e1: Exception) {
                AppLog.recordThrowable(e1)
            }
        }
    }

    /**
     * Fills the animation's text and colors from gacha and stores finished or expired state. It
     * then plays the phase from toPhase, which is OPENING for READY, and toasts the server message
     * one second later. A failure before a reward arrived ends the screen through handleError. A
     * failure after it goes to showError, which allows a retry.
     */
    private fun playResultAnimation() {
        gacha?.let { gacha ->
            try {
                setTextProperties(gacha)
                when (gacha.state) {
                    ItemStatus.FINISH -> {
                        applyRewardColors(gacha.reward.type)
                        saveGachaState()
                    }
                    ItemStatus.EXPIRE -> {
                        saveGachaState()
                    }
                    else -> {}
                }
                playPhase(toPhase(gacha))
                showMessageDelayed(gacha.message, 1000)
            } catch (e: java.lang.Exception) {
                AppLog.recordThrowable(e)
                if (rewardReceived) {
                    showError()
                } else {
                    handleError()
                }
            }
        }
    }

    /**
     * Switches the result view to one phase. Listeners of earlier phases must be removed, or their
     * callbacks would fire again. For example, OPENING_WITH_BUTTON's onEnd would send a second
     * reward request when REWARD_COIN ends.
     */
    private fun playPhase(phase: AnimationProperty.Phase) {
        this.phase = phase

        binding.resultLottie.run {
            if (isAnimating) {
                cancelAnimation()
            }

            removeAllAnimatorListeners()
            setMinAndMaxFrame(phase.names.first, phase.names.second, false)

            val action = animationMap[phase]
            if (action != null) {
                // Set on every switch, so a looping phase does not leave its infinite count on the
                // next phase.
                repeatCount = action.repeatCount
                addAnimatorListener(ActionAnimationListener(action))
            }

            playAnimation()
        }
    }

    /**
     * First request; it loads the gacha for gachaId. useLottie chooses between the animated flow
     * and the button fallback. On failure, a maintenance status code skips the dialog. Any other
     * error, including one with no network response, shows the closing error dialog.
     */
    private fun requestGachaInfo() {
        ApiClient.getInstance()
            .getGachapon(
                mapOf("gacha_id" to gachaId),
                { jsonObject ->
                    hideDialog()

                    val json = jsonObject.getJSONObject("data").toString()
                    gacha = jsonMapper.fromJson(json, Gacha::class)

                    if (gacha?.useLottie == true) {
                        loadLottie()
                    } else {
                        showRetry()
                    }
                },
                { e: VolleyError ->
                    AppLog.recordThrowable(e)
                    hideDialog()
                    if (e.networkResponse == null || e.networkResponse.statusCode !=
                        ApiClient.ErrorCode.MAINTENANCE.code
                    ) {
                        handleError(e)
                    }
                })
    }

    /**
     * Performs the draw. rewardReceived is set before parsing so the LOADING loop can pick up the
     * result. A parse failure clears the flag and shows the retry dialog. In the button fallback
     * the result is shown at once. A failed request stops the result animation and, unless it is
     * maintenance, shows the same retry dialog.
     */
    private fun requestReward() {
        ApiClient.getInstance()
            .useGachapon(
                mapOf("gacha_id" to gachaId),
                { jsonObject ->
                    rewardReceived = true

                    try {
                        responseTime = DateUtils.formatResponseDate(jsonObject.optString("response_time", ""))
                        val json = jsonObject.getJSONObject("data").toString()
                        gacha = jsonMapper.fromJson(json, Gacha::class)
                    } catch (e1: Exception) {
                        AppLog.recordThrowable(e1)
                        rewardReceived = false
                        showError()
                    }

                    if (!isInitialState) {
                        showGachaResult()
                    }
                },
                { e: VolleyError ->
                    AppLog.recordThrowable(e)
                    binding.resultLottie.cancelAnimation()
                    if (e.networkResponse == null || e.networkResponse.statusCode !=
                        ApiClient.ErrorCode.MAINTENANCE.code
                    ) {
                        showError()
                    }
                })
    }

    /**
     * Gives the gift container equal left and right margins of 0.19444445 times the screen width.
     * On a 1080 px wide screen that is 210 px on each side. The work runs in the container's post
     * queue, and any exception is only logged.
     */
    private fun updateGiftMargins() {
        binding.giftContainer.post {
            try {
                val size = Point()
                windowManager.defaultDisplay.getSize(size)

                val margin = (size.x * 0.19444445f).toInt()
                (binding.giftContainer.layoutParams as FrameLayout.LayoutParams).run {
                    setMargins(margin, 0, margin, 0)
                    binding.giftContainer.layoutParams = this
                }
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
    }

    /**
     * Recolors layers of the result animation for the reward. For example, an id starting with 'a'
     * (char code 97) gives 97 % 4 = 1, the second ColorSet. NOTHING recolors only the lose
     * background; other types recolor the capsule bottom, open background and button text. Each
     * callback returns ContextCompat.getColor of its resource when Lottie asks for the color.
     */
    private fun applyRewardColors(rewardType: RewardType) {
        // The color set is picked from the first character of the gacha id
        val charCode = gachaId.map { it.toInt() }[0]
        val index = charCode % AnimationProperty.ColorSetList.size

        val colorSet = AnimationProperty.ColorSetList[index]
        val keys = when (rewardType) {
            RewardType.NOTHING -> {
                hashMapOf(
                    AnimationProperty.KeyPaths.accessor.loseItemBg to colorSet.loseItemBg,
                )
            }
            else -> {
                hashMapOf(
                    AnimationProperty.KeyPaths.accessor.capsuleBgBottom to colorSet.capsuleBgBottom,
                    AnimationProperty.KeyPaths.accessor.openBg to colorSet.openBg,
                    AnimationProperty.KeyPaths.accessor.btnTextCoinOK to colorSet.btnTextCoinOK,
                )
            }
        }

        for ((keyPath, resId) in keys) {
            binding.resultLottie.addValueCallback(keyPath, LottieProperty.COLOR) { _ ->
                ContextCompat.getColor(this, resId)
            }
        }
    }

    /**
     * Builds a TextDelegate that swaps text baked into the composition for localized strings. Each
     * key must equal a text layer's original text exactly, including the trailing carriage return
     * in the button key. A key with no matching layer changes nothing. The text is chosen by state
     * and, for FINISH, also by reward type.
     */
    private fun setTextProperties(gacha: Gacha) {
        val properties = hashMapOf<String, String>()

        with(properties) {
            when (gacha.state) {
                ItemStatus.FINISH -> {
                    when (gacha.reward.type) {
                        RewardType.COIN -> {
                            put(
                                "99,999コインGET!",
                                String.format(getString(R.string.gacha_reward_coin), gacha.reward.amount),
                            )
                        }
                        RewardType.DALRIVAN -> {
                            put(
                                "10 Time Tickets gagnés !",
                                String.format(getString(R.string.gacha_reward_time_saving), gacha.reward.amount),
                            )
                        }
                        RewardType.GIFT -> {
                            // The gift amount is not drawn in the animation. The ticket text that
                            // DALRIVAN fills is blanked here, and showGiftReward shows the gift in
                            // native views.
                            put("10 Time Tickets gagnés !", "")
                            showGiftReward(gacha.reward)
                        }
                        RewardType.NOTHING -> {
                            put("ハズレ", getString(R.string.gacha_nothing))
                            put("次回をお楽しみに！", getString(R.string.gacha_nothing_sub))
                        }
                    }
                    put("ガチャる\r", getString(R.string.gacha_animation_button_label))
                    put(
                        "有効期限 : 2020/01/15",
                        String.format(getString(R.string.gacha_reward_expiration), gacha.reward.expiredAt.formatDate()),
                    )
                    put("OK", getString(R.string.gacha_button_ok))
                }
                ItemStatus.EXPIRE -> {
                    put("期限切れ", getString(R.string.gacha_expired))
                    put("OK", getString(R.string.gacha_button_ok))
                }
                // Reads the expiry from the gacha field rather than the parameter;
                // playResultAnimation passes that same field.
                ItemStatus.READY -> {
                    put(
                        "2020/01/15まで",
                        String.format(
                            getString(R.string.gacha_expiration),
                            this@GachaActivity.gacha?.gachaExpiredAt.formatDate() ?: ""
                        )
                    )
                    put("ガチャる\r", getString(R.string.gacha_animation_button_label))
                }
            }
        }

        // A new delegate is built on each call and set on the view with the current texts.
        val delegate = TextDelegate(binding.resultLottie)
        for ((k, v) in properties) {
            delegate.setText(k, v)
        }

        binding.resultLottie.setTextDelegate(delegate)
    }

    /**
     * Fills the gift views and loads the product image. For a gift already finished on opening,
     * the views appear without animation once the image loads. For a gift just drawn, the info
     * fades in after 1.5 s, and a star sequence starts after 0.9 s. The stars scale with a bounce,
     * then the left star moves onto the ticket image, and GiftTicketListener fades in the product
     * image when that move ends.
     */
    private fun showGiftReward(reward: Reward) {
        updateGiftMargins()

        binding.run {
            rewardTitleText.text = reward.productTitle
            rewardAmountText.text =
                String.format(getString(R.string.gacha_reward_gift), reward.amount)

            rewardProductImage.loadImage(
                ApiClient.getInstance().buildCdnUrl(reward.thumbnailPath, "cover_x2"),
                0,
                R.drawable.image_placeholder,
                false,
                false, onLoadComplete = {
                if (!rewardReceived) {
                    giftInfoLayout.visibility = View.VISIBLE
                    rewardTicketImage.visibility = View.VISIBLE
                    rewardProductImage.visibility = View.VISIBLE
                    rewardProductImage.alpha = 1f
                }
            })
        }

        if (!rewardReceived) {
            return
        }

        FadeInAnimator(binding.giftInfoLayout).apply {
            startDelay = 1500
            duration = 500
            start()
        }

        SequenceAnimator(binding.starLeft)
            .addAnimation(
                ScaleAnimator(binding.starLeft, binding.starRight).apply {
                    duration = 1000
                    interpolator = BounceInterpolator()
                })
            .addAnimation(
                MoveToViewAnimator(binding.starLeft, binding.rewardTicketImage).apply {
                    duration = 200
                    interpolator = AccelerateInterpolator()
                    startDelay = 200
                    endListener = GiftTicketListener(binding)
                })
            .apply {
                // Posted on the field handler, so onDestroy removes it if the activity closes
                // first.
                handler.postDelayed(
                    { start() },
                    900
                )
            }
    }

    /**
     * Recoverable error dialog. In the animated flow its action plays OPENING_END, whose start
     * sets READY_TO_GACHA so a tap can retry. In the button fallback it reruns showGachaResult,
     * which re-enables the button for a READY gacha.
     */
    private fun showError() {
        showMessageWithAction(R.string.error_message, {
            when (isInitialState) {
                true -> playPhase(OPENING_END)
                false -> showGachaResult()
            }
        })
    }

    /**
     * A null or blank message posts nothing. The toast goes through a new Handler that onDestroy
     * does not clear, so the isDestroyed check stops a toast after the activity is gone.
     */
    private fun showMessageDelayed(message: String?, delay: Long) {
        message?.run {
            if (isBlank()) {
                null
            } else {
                this
            }
        }?.run {
            Handler().postDelayed(
                {
                    if (!isDestroyed) {
                        ToastHelper.showToast(this@GachaActivity, this)
                    }
                }, delay)
        }
    }

    /**
     * Switches to the button fallback. Setting isInitialState false routes later responses and
     * errors through showGachaResult. The button disables itself on click, so one tap sends one
     * reward request.
     */
    private fun showRetry() {
        isInitialState = false
        binding.errorView.visibility = View.GONE

        binding.actionButton.run {
            visibility = View.VISIBLE
            setOnClickListener {
                it.isEnabled = false
                cancelAll()
                requestReward()
            }
        }

        showGachaResult()
    }

    /**
     * Loads the composition asynchronously. On success it prepares the views and plays the phase
     * for the current gacha; on failure it falls back to the button.
     */
    private fun loadLottie() {
        LottieCompositionFactory.fromRawRes(this, R.raw.gacha_animation)
            .addListener {
                setupLottie(it)
                playResultAnimation()
            }
            .addFailureListener { t ->
                AppLog.recordThrowable(t)
                showRetry()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty id. handleError then shows the closing dialog, but the
        // code below still runs.
        gachaId = intent.getStringExtra(AppIntents.gachaId) ?: ""
        if (gachaId.isBlank()) {
            handleError()
        }

        // Decides which preference saveGachaState resets later.
        isCurrentUserGacha = gachaId == UserPreferences.getInstance().userAdRewardGachaCode

        binding = GachaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        cancelAll()
        requestGachaInfo()
    }

    override fun onDestroy() {
        // Clears the pending star animation and stops both animations.
        handler.removeCallbacksAndMessages(null)
        binding.loopLottie.cancelAnimation()
        binding.resultLottie.cancelAnimation()
        super.onDestroy()
    }

    /**
     * Decides what a tap on tapArea does; only phase callbacks change it.
     */
    private enum class Step {
        WAITING,
        READY_TO_GACHA,
        FINISHED,
    }
}
