/*
 * Shows a celebration popup for a completed bingo line or a fully cleared card. The prize key and
 * bingo id come from the intent, and the current card comes from the application. initUI checks
 * the request against the card; any mismatch shows an error and finishes. A valid request shows
 * the all-clear or line-clear animated image and the prize message. Its button returns RESULT_OK
 * to the caller.
 */
package com.telnelor.fr.kotlin.activity.bingo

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
import bingo.BingoCardVO
import bingo.BingoPrizeVO
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.util.StringUtils

class BingoCompletedPopupActivity : BaseActivity() {

    /**
     * Filled in initObject. If it is still null when initUI runs, initUI takes the error path.
     */
    private var bingoSession: BingoCardVO?=null
    /**
     * Becomes 0 when the extra is missing, and the check in initUI rejects 0.
     */
    private val bingoId: Long by lazy {intent.getLongExtra(IntentFactory.EXTRA_BINGO_ID, 0L)}
    /**
     * Used both as the key into the card's prizes map and as the text parsed into a line type.
     */
    private val prizeMessage: String? by lazy {intent.getStringExtra(IntentFactory.EXTRA_PRIZE_MESSAGE)}

    override fun initObject() {
        super.initObject()
        bingoSession = AppGlobalApplication.getBingoCard()
    }


    override fun initUI() {
        super.initUI()
        setContentView(R.layout.activity_bingo_completed_popup)

        // Stays null if the card, its prizes map or the matching entry is missing, and the check
        // below rejects that.
        var prizeTitle: String? = null
        bingoSession?.let {
            it.prizes?.let { prizes ->
                prizes[prizeMessage]?.let { prize ->
                    prizeTitle = prize.message
                }
            }
        }
        // Any one failing condition rejects the request: missing id, no card, an id that differs
        // from the card's, an empty prize key, a key of UNKNOWN type, or a prize with no message.
        // For example, extra id 5 with card id 7 shows the error and finishes.
        if(bingoId == 0L
                || bingoSession == null || bingoId != bingoSession!!.id
                || StringUtils.isNullOrEmpty(prizeMessage)
                || BingoPrizeVO.BingoLineType.fromKey(prizeMessage) == BingoPrizeVO.BingoLineType.UNKNOWN
                || StringUtils.isNullOrEmpty(prizeTitle) || prizeTitle == null)
        {
            showErrorMessage(R.string.common_error_message)
            finish()
            // Returns before any view is configured or animated.
            return
        }

        val completedPopupLayout = findViewById<View>(R.id.completed_message_layout_view)
        val bingoCompletedBackImage = findViewById<ImageView>(R.id.bingo_completed_back_image)
        val bingoCompletedImage = findViewById<ImageView>(R.id.bingo_completed_image)
        // ALL
        if (BingoPrizeVO.BingoLineType.fromKey(prizeMessage) == BingoPrizeVO.BingoLineType.ALL) {
            val backImage = ContextCompat.getDrawable(applicationContext, R.drawable.bingo_completed_all_clear)
            bingoCompletedImage.setImageDrawable(backImage)

            bingoCompletedBackImage.visibility = View.VISIBLE
            // Rotates around the view's centre, at half its own width and height, one full turn
            // every 20000 ms. The linear interpolator keeps the speed constant, and the rotation
            // repeats forever.
            val anim = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            anim.interpolator = LinearInterpolator()
            anim.duration = 20000
            anim.repeatCount = Animation.INFINITE
            bingoCompletedBackImage.startAnimation(anim)
            bingoSession?.setAnimating(false)
        } else {// LINE
            // For a line prize, the centre image's margins are set to zero and the rotating back
            // image is hidden.
            val centerImageLayoutParams = bingoCompletedImage.layoutParams as ViewGroup.MarginLayoutParams
            centerImageLayoutParams.setMargins(0, 0, 0, 0)
            val backImage = ContextCompat.getDrawable(applicationContext, R.drawable.bingo_completed_line_clear)
            bingoCompletedImage.setImageDrawable(backImage)
            bingoCompletedBackImage.visibility = View.GONE
        }

        // The cast only succeeds if the chosen drawable resource is an AnimationDrawable. start()
        // then plays its frames.
        val prizeImage = bingoCompletedImage.drawable
        (prizeImage as AnimationDrawable).start()

        val bingoPrizeInfoMessage = findViewById<TextView>(R.id.bingo_prize_info_message )
        bingoPrizeInfoMessage.text = prizeTitle
        val openBingoPrizePopupButton = findViewById<Button>(R.id.open_bingo_prize_popup_button)
        // Sends RESULT_OK with the intent from IntentFactory. What happens next is left to the
        // caller.
        openBingoPrizePopupButton.setOnClickListener { view: View? ->
            setResult(RESULT_OK, IntentFactory.createResultIntent(this)
            )
            finish()
        }
        // The popup layout's entrance animation starts last, after all content is set.
        completedPopupLayout.startAnimation(
                AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.bingo_popup
                )
        )
    }

}
