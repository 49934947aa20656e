/*
 * Shows a weekly coin mission as a status line, up to four bonus tiers and a progress bar, all
 * inflated from one layout and hidden until bind is called. bind checks the tier count, wires the
 * detail button, sets the status text, shows and styles the tier views, and then makes the layout
 * visible. The progress bar is filled only after the next layout pass, because its scale depends
 * on the measured widths of the bar and its start marker. Tier slots are filled from the end, so
 * the fourth slot always holds the last tier. Each bind restyles every view it touches, so one
 * instance can be bound again.
 */
package com.telnelor.fr.view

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
import analytics.AppIntents
import res.R
import bl.AppLog
import utils.dp
import com.telnelor.fr.data.entities.weekly.mission.WeeklyCoinMission

class WeeklyMissionLayout @JvmOverloads constructor(
        context: Context,
        val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates into this layout itself, so findViewById below finds the child views.
        LayoutInflater.from(context).inflate(R.layout.layoutWeeklyMission, this, true)
        hide()
    }

    fun hide() {
        visibility = View.GONE
    }

    fun bind(weeklyCoinMission: WeeklyCoinMission, context: Context) {
        // Only 1 to 4 tiers fit the four slots; any other count logs a warning and leaves the view
        // unchanged. This also keeps ranges.last() in later steps from running on an empty list.
        if (weeklyCoinMission.ranges.size !in 1 until 5) {
            AppLog.warn("weeklyMission is not expected size.")
            return
        }
        findViewById<LinearLayout>(R.id.missionDetailButton).setOnClickListener {
            // Uses the context passed to bind, not the view's own.
            context.startActivity(AppIntents.resolveUriIntent(context, weeklyCoinMission.noticeScheme))
        }

        bindStatus(weeklyCoinMission)
        bindRangeViews(weeklyCoinMission)
        // Deferred because updateProgress reads child widths, which are zero before layout.
        afterMeasured(this) { it.updateProgress(weeklyCoinMission) }

        // Making the view visible lets the pending layout pass run, which fires the listener
        // above.
        visibility = View.VISIBLE
    }

    /**
     * Runs action once, on the first layout pass that gives the view a non-zero size; earlier
     * passes leave the listener registered, and it removes itself before acting.
     */
    private fun <T : View> afterMeasured(view: T, action: (view: T) -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    action(view)
                }
            }
        })
    }

    /**
     * Reached tiers get the selected check, primary text color, a selected background (a separate
     * variant for the fourth slot) and no top margin. Other tiers get the normal check, no
     * background and a 1.dp top margin. The margin change edits the existing layout params in
     * place.
     */
    private fun styleItem(view: TextView, isOpened: Boolean) {
        if (isOpened) {
            view.setTextColor(ContextCompat.getColor(view.context, R.color.textPrimary))
            view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.missionCheckSelected), null, null, null)
            view.background = if (view.id == R.id.rangeNumber4)
                ContextCompat.getDrawable(view.context, R.drawable.missionBackgroundSelectedLast)
            else ContextCompat.getDrawable(view.context, R.drawable.missionBackgroundSelected)
            val params = view.layoutParams as MarginLayoutParams
            params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin)
        } else {
            view.setTextColor(ContextCompat.getColor(view.context, R.color.textSecondary))
            view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.missionCheckNormal), null, null, null)
            view.background = null
            val params = view.layoutParams as MarginLayoutParams
            params.setMargins(params.leftMargin, 1.dp, params.rightMargin, params.bottomMargin)
        }
    }

    /**
     * Numbers, limits and marks follow the same pattern: hide all four, drop the leading ids until
     * the list is as long as ranges, then show the rest in order. With 2 tiers, slots 3 and 4 show
     * ranges[0] and ranges[1].
     */
    private fun bindRangeViews(weeklyCoinMission: WeeklyCoinMission) {
        // range number
        getMutableRangeNumberIdList().apply {
            forEach {
                findViewById<TextView>(it).apply {
                    visibility = View.GONE
                    // Resets styling so a tier reached in a previous bind doesn't keep its
                    // selected look.
                    styleItem(this, false)
                }
            }
            when (weeklyCoinMission.ranges.size) {
                1 -> {
                    remove(R.id.rangeNumber1)
                    remove(R.id.rangeNumber2)
                    remove(R.id.rangeNumber3)
                }
                2 -> {
                    remove(R.id.rangeNumber1)
                    remove(R.id.rangeNumber2)
                }
                3 -> {
                    remove(R.id.rangeNumber1)
                }
                else -> {
                    // no-op
                }
            }
        }.forEachIndexed { index, id ->
            val rangeNumberView = findViewById<TextView>(id)
            val statusRange = weeklyCoinMission.ranges[index]
            // A tier counts as reached once currentAmount is at least its minAmount.
            val rangeOpen = statusRange.minAmount <= weeklyCoinMission.currentAmount

            rangeNumberView.apply {
                visibility = View.VISIBLE
                // Shows the tier's bonus amount, formatted with the comma_value string.
                text = String.format(resources.getString(R.string.comma_value), statusRange.bonusAmount)
                styleItem(rangeNumberView, rangeOpen)
            }
        }

        // range limit
        getMutableRangeLimitIdList().apply {
            forEach {
                findViewById<TextView>(it).apply {
                    visibility = View.GONE
                }
            }
            when (weeklyCoinMission.ranges.size) {
                1 -> {
                    remove(R.id.rangeLimit1)
                    remove(R.id.rangeLimit2)
                    remove(R.id.rangeLimit3)
                }
                2 -> {
                    remove(R.id.rangeLimit1)
                    remove(R.id.rangeLimit2)
                }
                3 -> {
                    remove(R.id.rangeLimit1)
                }
                else -> {
                    // no-op
                }
            }
        }.forEachIndexed { index, id ->
            val weeklyRangeLimitView = findViewById<TextView>(id)
            val statusRange = weeklyCoinMission.ranges[index]

            weeklyRangeLimitView.apply {
                visibility = View.VISIBLE
                // Shows the amount needed to reach the tier.
                text = String.format(resources.getString(R.string.price_value), statusRange.minAmount)
            }
        }

        // range line
        getMutableRangeMarkList().apply {
            forEach {
                findViewById<View>(it).apply {
                    visibility = View.GONE
                }
            }
            when (weeklyCoinMission.ranges.size) {
                1 -> {
                    remove(R.id.rangeMark1)
                    remove(R.id.rangeMark2)
                    remove(R.id.rangeMark3)
                }
                2 -> {
                    remove(R.id.rangeMark1)
                    remove(R.id.rangeMark2)
                }
                3 -> {
                    remove(R.id.rangeMark1)
                }
                else -> {
                    // no-op
                }
            }
        }.forEach {
            val mark = findViewById<View>(it)
            // Marks carry no data; only the visible count matches the tier count.
            mark.visibility = View.VISIBLE
        }
    }

    /**
     * sets max and progress of the progress bar, keeping a margin at both ends of the bar
     */
    private fun updateProgress(weeklyCoinMission: WeeklyCoinMission) {
        val currentAmount = weeklyCoinMission.currentAmount
        // The last tier's threshold is the real full scale; the ranges list is non-empty because
        // bind checked its size.
        val max = weeklyCoinMission.ranges.last().minAmount

        val progressWidth = findViewById<ProgressBar>(R.id.missionProgressBar).width.dp
        // Start space plus half the marker's width; only its ratio to progressWidth is used below.
        val upperLineMargin = findViewById<View>(R.id.progressStartSpace).width.dp + findViewById<View>(R.id.progressMark).width.dp / 2f
        // Chosen so this padding is the same share of effectiveMax as the margin is of the bar
        // width. With a margin of 30 on a 300-wide bar (ratio 0.1) and max 1000, it is
        // 0.1×1000/0.8 = 125. Then effectiveMax is 1250, and 125/1250 = 0.1.
        val effectiveMinProgress = (upperLineMargin / progressWidth * max / (1 - 2 * (upperLineMargin / progressWidth))).toInt()

        val effectiveMax = max + 2 * effectiveMinProgress
        val progress =
                if (currentAmount >= max) {
                    // At or past the last threshold, the bar is filled completely, including the
                    // end margin.
                    effectiveMax
                } else {
                    when (currentAmount) {
                        0 -> {
                            // Zero shows an empty bar rather than one filled up to the start
                            // margin.
                            0
                        }
                        else -> {
                            // Tier thresholds with 0 prepended, so each adjacent pair bounds one
                            // tier segment.
                            val breakpoints = listOf(0) + weeklyCoinMission.ranges.map { it.minAmount }
                            // Because 0 < currentAmount < max, this finds an index of at least 1.
                            // Index 0 would mean a negative amount and falls through to 0 below.
                            val breakpointIndex = breakpoints.indexOfFirst { currentAmount < it }
                            if (breakpointIndex != 0) {
                                // Every tier gets an equal share of the bar, however wide its
                                // amount span is.
                                val eachRangeBonusAmount: Float = max / weeklyCoinMission.ranges.size.toFloat()
                                val rangeMin = breakpoints[breakpointIndex - 1].toFloat()
                                val rangeMax = breakpoints[breakpointIndex]
                                // Example: thresholds 100, 300 and 1000 with currentAmount 200
                                // give index 2 and a fraction (200−100)/(300−100) = 0.5. The share
                                // is 1000/3, so the progress is 125 + 333.3 + 166.7 = 625 out of
                                // 1250.
                                val rangeProgress: Float = (currentAmount - rangeMin) / (rangeMax - rangeMin)

                                (effectiveMinProgress + (breakpointIndex - 1) * eachRangeBonusAmount + rangeProgress * eachRangeBonusAmount).toInt()
                            } else {
                                0
                            }
                        }
                    }
                }
        findViewById<ProgressBar>(R.id.missionProgressBar).apply {
            // max is set before progress so the progress value is measured against the new scale.
            this.max = effectiveMax
            this.progress = progress
        }
    }

    /**
     * A new mutable list on each call, so the removals in bindRangeViews never change the ids a
     * later bind starts from.
     */
    private fun getMutableRangeNumberIdList(): MutableList<Int> = mutableListOf(
            R.id.rangeNumber1,
            R.id.rangeNumber2,
            R.id.rangeNumber3,
            R.id.rangeNumber4)

    private fun getMutableRangeMarkList(): MutableList<Int> = mutableListOf(
            R.id.rangeMark1,
            R.id.rangeMark2,
            R.id.rangeMark3,
            R.id.rangeMark4)

    private fun getMutableRangeLimitIdList(): MutableList<Int> = mutableListOf(
            R.id.rangeLimit1,
            R.id.rangeLimit2,
            R.id.rangeLimit3,
            R.id.rangeLimit4)

    /**
     * last status of this weekly mission
     */
    private fun bindStatus(weeklyCoinMission: WeeklyCoinMission) {
        val description = findViewById<TextView>(R.id.missionDescription)
        val owned = findViewById<TextView>(R.id.missionOwnedAmount)
        // Done once the current amount reaches the last tier's threshold.
        if (weeklyCoinMission.ranges.last().minAmount <= weeklyCoinMission.currentAmount) {
            // done
            description.apply {
                text = this@WeeklyMissionLayout.resources.getString(R.string.bonusDone)
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(this@WeeklyMissionLayout.context, R.color.colorAccent))
                setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(this@WeeklyMissionLayout.context, R.drawable.missionCoinIcon), null, null, null)
            }
            // The amount is hidden once done; the description alone reports completion.
            owned.text = null
        } else {
            // default
            if (weeklyCoinMission.currentAmount == 0) {
                // not yet
                description.text = this@WeeklyMissionLayout.resources.getString(R.string.bonusNotYet)
                // Nothing has been earned yet, so no amount is shown.
                owned.text = null
            } else {
                // in progress
                description.text = this@WeeklyMissionLayout.resources.getString(R.string.bonusInProgress)
                // Shows the amount earned so far, formatted with the price_value string.
                owned.text = String.format(this@WeeklyMissionLayout.resources.getString(R.string.price_value), weeklyCoinMission.currentAmount)
            }
            // Undoes the bold text, accent color and coin icon that an earlier done state may have
            // set on the reused view.
            description.apply {
                typeface = Typeface.DEFAULT
                setTextColor(ContextCompat.getColor(this@WeeklyMissionLayout.context, R.color.textPrimary))
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }
}
