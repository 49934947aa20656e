/*
 * Shows a weekly mission's progress: a title, up to four reward tiers (each with a bonus label, a
 * threshold amount and a dot), and a progress bar that spans those tiers. bind is the entry point.
 * It rejects tier counts outside 1..4, wires a click that opens the mission's notice scheme, and
 * fills the title and tier views straight away. The bar update is deferred until the layout has
 * real widths, because its geometry is derived from view sizes. The layout starts hidden and
 * becomes visible only after a bind that passes the size check.
 */
package com.telnelor.fr.kotlin.view

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.telnelor.fr.R
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.util.DisplayUtil
import bl.AppLog
import rg.StoreItemParser

class WeeklyMissionLayout @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Tier slots are filled from the end: with n tiers, only the last n ids of each four-slot list
     * stay, so the highest tier always lands in the last slot. Counts outside 1..4 would keep all
     * four ids, but bind never passes them.
     */
    private fun bindRangeViews(voWeeklyMission: StoreItemParser) {
        val pointTextIds = mutableListOf(R.id.point_first_text,
                R.id.point_second_text, R.id.point_third_text, R.id.point_forth_text)
        pointTextIds.forEach {
            (findViewById(it) as TextView).apply {
                // Every slot is first hidden and styled as unreached, so nothing from an earlier
                // bind remains visible.
                this.visibility = View.GONE
                styleRangeText(this, false)
            }
        }
        when(voWeeklyMission.voRangeList.size) {
            1 -> {
                pointTextIds.remove(R.id.point_first_text)
                pointTextIds.remove(R.id.point_second_text)
                pointTextIds.remove(R.id.point_third_text)
            }
            2 -> {
                pointTextIds.remove(R.id.point_first_text)
                pointTextIds.remove(R.id.point_second_text)
            }
            3 -> {
                pointTextIds.remove(R.id.point_first_text)
            }
        }

        // dot_first_view and any first payment slot are not managed here; updateProgress reads
        // dot_first_view only for its width.
        val paymentTextIds = mutableListOf(R.id.payment_second_text, R.id.payment_third_text,
                R.id.payment_forth_text, R.id.payment_fifth_text)
        paymentTextIds.forEach {
            (findViewById(it) as TextView).apply {
                this.visibility = View.GONE
            }
        }
        when(voWeeklyMission.voRangeList.size) {
            1 -> {
                paymentTextIds.remove(R.id.payment_second_text)
                paymentTextIds.remove(R.id.payment_third_text)
                paymentTextIds.remove(R.id.payment_forth_text)
            }
            2 -> {
                paymentTextIds.remove(R.id.payment_second_text)
                paymentTextIds.remove(R.id.payment_third_text)
            }
            3 -> {
                paymentTextIds.remove(R.id.payment_second_text)
            }
        }

        val dotViewIds = mutableListOf(R.id.dot_second_view, R.id.dot_third_view,
                R.id.dot_forth_view, R.id.dot_fifth_view)
        dotViewIds.forEach {
            (findViewById(it) as View).apply {
                this.visibility = View.GONE
            }
        }
        when(voWeeklyMission.voRangeList.size) {
            1 -> {
                dotViewIds.remove(R.id.dot_second_view)
                dotViewIds.remove(R.id.dot_third_view)
                dotViewIds.remove(R.id.dot_forth_view)
            }
            2 -> {
                dotViewIds.remove(R.id.dot_second_view)
                dotViewIds.remove(R.id.dot_third_view)
            }
            3 -> {
                dotViewIds.remove(R.id.dot_second_view)
            }
        }

        // Indexes into the trimmed lists. With 2 tiers, index 0 maps to point_third_text,
        // payment_forth_text and dot_forth_view.
        voWeeklyMission.voRangeList.forEachIndexed { index, voRange ->
            (findViewById(pointTextIds[index]) as TextView).apply {
                val reached = voRange.minAmount <= voWeeklyMission.currentAmount
                visibility = View.VISIBLE
                text = String.format(resources.getString(R.string.comma_value), voRange.bonusAmount)
                styleRangeText(this, reached)
            }
            (findViewById(paymentTextIds[index]) as TextView).apply {
                visibility = View.VISIBLE
                text = String.format(resources.getString(R.string.price_value), voRange.minAmount)
            }
            (findViewById(dotViewIds[index]) as View).apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Maps currentAmount onto the bar so that amount 0 sits under the first dot and each tier's
     * minimum sits under its own dot. The tiers share the middle of the bar in equal segments,
     * regardless of their amounts. The view widths must be non-zero, which is why bind defers this
     * call until after layout.
     */
    private fun updateProgress(voWeeklyMission: StoreItemParser) {
        val w = voWeeklyMission.currentAmount
        val pr = voWeeklyMission.voRangeList.last().minAmount

        val progressBarWidth = DisplayUtil.convert((findViewById(R.id.progress_bar) as ProgressBar).width)
        val dotWidth = DisplayUtil.convert((findViewById(R.id.dot_first_view) as View).width)
        val spaceLeft = DisplayUtil.convert((findViewById(R.id.space_left) as View).width)
        // p is the fraction of the bar's width from its left edge to the centre of the first dot.
        val p = (spaceLeft + dotWidth / 2.0f) / progressBarWidth
        // progress units added on each side so the dots line up with the bar
        val pq = (pr * p / (1 - 2 * p)).toInt()

        // Padding pq on each side makes pq / progressMax equal p. For example, with p = 0.1 and pr
        // = 8000: pq = 800 / 0.8 = 1000, max = 10000, and 1000 is 10% of it.
        val progressMax = pq * 2 + pr
        var progress = 0
        // An amount at or past the last tier's minimum fills the bar completely; an amount of 0
        // leaves progress at 0.
        if (w >= pr) { //100%
            progress = progressMax
        } else if (w != 0) {
            // csl holds the segment boundaries [0, min1, …, minN]. csi is the first boundary above
            // w, which always exists here because w < pr.
            val csl = mutableListOf(0).also { it.addAll(voWeeklyMission.voRangeList.map { it.minAmount }) }
            val csi = csl.indexOfFirst { w < it }
            // csi is 0 only when w is negative; progress then stays 0.
            if (csi != 0) {
                val w2r = pr.toFloat() / voWeeklyMission.voRangeList.size
                val wt = csl[csi - 1].toFloat()
                // Interpolates linearly inside the segment. For example, with minimums 1000, 3000,
                // 8000, pq = 1000 and w = 2000: csi = 2, w2r ≈ 2666.7, and progress = 1000 +
                // 2666.7 + 0.5 × 2666.7 = 5000.
                progress = (pq + (csi - 1) * w2r + ((w - wt) / (csl[csi] - wt)) * w2r).toInt()
            }
        }
        (findViewById(R.id.progress_bar) as ProgressBar).apply {
            max = progressMax
            setProgress(progress)
        }
    }

    /**
     * Picks one of three states: every tier reached, nothing earned yet, or in progress with the
     * amount shown. The non-achieved branch resets the typeface, colour and icon so that a rebound
     * view does not keep the achieved styling.
     */
    private fun updateTitle(voWeeklyMission: StoreItemParser) {
        (findViewById(R.id.weekly_mission_title_text_view) as TextView).also { titleTv ->
            (findViewById(R.id.weekly_mission_amount_text_view) as TextView).also { amountTv ->
                if (voWeeklyMission.voRangeList.last().minAmount <= voWeeklyMission.currentAmount) { // achievedAll
                    titleTv.text = resources.getString(R.string.weekly_mission_point_all_achievement_text)
                    titleTv.typeface = Typeface.DEFAULT_BOLD
                    titleTv.setTextColor(ContextCompat.getColor(context, R.color.app_font_color_red_4c))
                    titleTv.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context, R.drawable.mypage_ico_weekly_finish), null, null, null)
                    amountTv.text = null
                } else {
                    if (voWeeklyMission.currentAmount == 0) {
                        titleTv.text = resources.getString(R.string.weekly_mission_point_zero_amount_text)
                        amountTv.text = null
                    } else {
                        titleTv.text = resources.getString(R.string.weekly_mission_point_text)
                        amountTv.text = String.format(resources.getString(R.string.price_value), voWeeklyMission.currentAmount)
                    }
                    titleTv.typeface = Typeface.DEFAULT
                    titleTv.setTextColor(ContextCompat.getColor(context, R.color.app_font_color_black))
                    titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
    }

    /**
     * Runs f once, on the first global layout pass in which this view has a positive measured
     * width and height, then unregisters the listener. Each call registers a separate listener.
     */
    private fun <T: View> T.afterMeasured(f: T.() -> Unit) {
        this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (this@afterMeasured.measuredWidth > 0 && this@afterMeasured.measuredHeight > 0) {
                    this@afterMeasured.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    f()
                }
            }
        })
    }

    /**
     * A reached tier gets black text, the active coin icon, a background (the _right variant for
     * point_forth_text, _center for the others) and a top margin of 0. An unreached tier gets gray
     * text, the inactive coin icon, no background and a top margin of DisplayUtil.convert(1). The
     * other margins are kept as they are.
     */
    private fun styleRangeText(view: TextView, reached: Boolean) {
        if (reached) {
            view.setTextColor(ContextCompat.getColor(view.context, R.color.app_font_color_black))
            view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.mypage_ico_coin_active), null, null, null)
            view.background = if (view.id == R.id.point_forth_text)
                ContextCompat.getDrawable(view.context, R.drawable.mypage_img_weekly_bal_right)
            else
                ContextCompat.getDrawable(view.context, R.drawable.mypage_img_weekly_bal_center)
            (view.layoutParams as MarginLayoutParams).apply {
                this.setMargins(leftMargin, 0, rightMargin, bottomMargin)
            }
        } else {
            view.setTextColor(ContextCompat.getColor(view.context, R.color.app_font_color_gray_b3))
            view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.mypage_ico_coin_inactive), null, null, null)
            view.background = null
            (view.layoutParams as MarginLayoutParams).apply {
                this.setMargins(leftMargin, DisplayUtil.convert(1), rightMargin, bottomMargin)
            }
        }
    }

    fun hide() {
        this.visibility = View.GONE
    }

    init {
        // Inflates the mission layout into this view; it stays hidden until bind succeeds.
        LayoutInflater.from(context).inflate(R.layout.weekly_mission, this, true)
        hide()
    }

    fun bind(voWeeklyMission: StoreItemParser, activity: Activity?) {
        val size = voWeeklyMission.voRangeList.size
        // A tier count outside 1..4 cannot be mapped onto the four slots, so the bind is dropped,
        // only logged, and the view keeps its current visibility.
        if (size !in 1..4) {
            AppLog.d("weeklyMission is not expected size.")
            return
        }

        (findViewById(R.id.weekly_mission_info_layout) as LinearLayout).apply {
            setOnClickListener {
                // With a null activity, the click does nothing.
                activity?.also { activity ->
                    activity.startActivity(IntentFactory.create(activity, voWeeklyMission.noticeScheme))
                }
            }
        }

        updateTitle(voWeeklyMission)

        bindRangeViews(voWeeklyMission)

        // Deferred because updateProgress divides by the progress bar's width, which is only
        // meaningful once the view has been measured.
        this@WeeklyMissionLayout.also { view -> view.afterMeasured { updateProgress(voWeeklyMission) }}

        this.visibility = View.VISIBLE
    }
}
