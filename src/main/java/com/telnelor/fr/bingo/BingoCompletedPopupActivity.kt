/*
 * Shows the reward popup for a completed bingo line or a fully completed card. The card id, the
 * completion type and the Bingo object all come from the launching intent. onSetup relies on
 * onPostInit having already stored the Bingo. It checks all three values against each other and
 * closes at once if any is unusable. Otherwise it plays the animation for that completion type,
 * shows the prize name and returns RESULT_OK when confirmed.
 */
package com.telnelor.fr.bingo

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.utils.TextUtil
import res.AnimIds
import app.res.DrawableIds
import res.LayoutIds
import app.res.ResourceIds
import app.res.StringRes
import analytics.AppIntents
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.data.entities.bingo.Bingo
import com.telnelor.fr.data.entities.bingo.BingoPrize

class BingoCompletedPopupActivity : BaseActivity() {

    /**
     * Defaults to 0 when the extra is missing, which onSetup treats as invalid.
     */
    private val bingoCardIdLazy = lazy {
        intent.getLongExtra(AppIntents.cardId, 0)
    }
    private val bingoCardId: Long by bingoCardIdLazy

    /**
     * Null when the extra is absent, and the check in onSetup rejects that case.
     */
    private val prizeTypeLazy = lazy {
        intent.getStringExtra(AppIntents.bingoMissionLineCompleteType)
    }
    private val bingoPrizeType by prizeTypeLazy

    private var bingo: Bingo? = null

    override fun onPostInit() {
        super.onPostInit()
        bingo = intent.getSerializableExtra(AppIntents.bingoKey) as Bingo?
    }

    override fun onSetup() {
        super.onSetup()
        setContentView(LayoutIds.bingoCompletedPopup)

        // Matches each prize's completeType enum name against the type string. For example, type
        // "ALL" picks the first prize whose completeType.name is "ALL". The result is null when no
        // prize matches.
        val prizeName = bingo?.prizes?.firstOrNull { prize: BingoPrize ->
            prize.completeType.name == bingoPrizeType
        }?.name

        // The popup is shown only if the intent's card id is nonzero and equals the Bingo's
        // cardId, the type is set and not "UNKNOWN", and a prize name was found. The explicit
        // prizeName == null test lets Kotlin smart-cast prizeName to String further down.
        if (bingoCardId == 0L || bingo == null || bingo?.cardId != bingoCardId
            || TextUtil.isBlankOrNullString(bingoPrizeType)
            || bingoPrizeType == "UNKNOWN"
            || TextUtil.isBlankOrNullString(prizeName)
            || prizeName == null) {
            // このダイアログは出さない
            showProgress(StringRes.commonError)
            // Returning here keeps the view lookups below from running on rejected data.
            finish()
            return
        }

        val root = findViewById<View>(ResourceIds.popupContainer)

        val confettiView = findViewById<ImageView>(ResourceIds.confettiImage)
        val cardBgView = findViewById<ImageView>(ResourceIds.cardBackgroundImage)
        // "ALL" means the whole card is complete: it gets the full-card animation and the spinning
        // confetti layer.
        if (bingoPrizeType == "ALL") {
            cardBgView.setImageDrawable(ContextCompat.getDrawable(applicationContext, DrawableIds.bingoAllCompleteAnimation))
            confettiView.visibility = View.VISIBLE

            // Pivots at the view's centre (0.5 relative to itself) and takes 20000 ms per full
            // turn. The linear interpolator and infinite repeat give a constant, endless spin.
            val rotateAnim = RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnim.interpolator = LinearInterpolator()
            rotateAnim.duration = 20000
            rotateAnim.repeatCount = Animation.INFINITE
            confettiView.startAnimation(rotateAnim)
            bingo?.isPreparedAnimationMode = false
        } else {
            // Line completion zeroes the background's margins. This cast requires the parent
            // layout to supply MarginLayoutParams.
            val lp = cardBgView.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(0,0,0,0)
            cardBgView.setImageDrawable(ContextCompat.getDrawable(applicationContext, DrawableIds.bingoLineCompleteAnimation))
            confettiView.visibility = View.GONE
        }
        // Both drawable resources must be AnimationDrawable, or this cast throws.
        val animation = cardBgView.drawable as AnimationDrawable
        animation.start()
        findViewById<TextView>(ResourceIds.prizeNameText).text = prizeName

        // Hands the caller RESULT_OK with the intent built by AppIntents, then closes.
        findViewById<Button>(ResourceIds.confirmButton).setOnClickListener { view: View? ->
            setResult(RESULT_OK, AppIntents.bingoCompletedPopupIntent(this))
            finish()
        }

        root.startAnimation(AnimationUtils.loadAnimation(applicationContext, AnimIds.popupEnter))
    }
}
