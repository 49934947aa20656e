/*
 * Builds and replays the reward animations on a 4x4 bingo card whose 16 cells are image views.
 * playAnimations empties the queue, then setMissionStampAnimation queues a stamp for each
 * challenge mission awaiting check. It also queues a clear and a prize popup for each row, column
 * or diagonal that becomes complete, and an all-clear with its popup once all 16 are finished.
 * runAnimationQueue posts the queued runnables at growing delays and pauses after a prize popup.
 * The lineCells and cellLines tables map line names to cell numbers and back, and cell n always
 * addresses missionStampImageViewList[n - 1].
 */
package com.telnelor.fr.bingo.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.core.content.ContextCompat

import analytics.AppIntents

import bl.AppLog
import app.common.utils.DateUtils

import res.AnimIds
import res.ColorIds

import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.bingo.BingoMainActivity
import com.telnelor.fr.data.entities.bingo.Bingo
import com.telnelor.fr.data.entities.bingo.BingoMission

import event.mission.constant.BoardRegion
import event.mission.constant.MissionCategory

import java.io.Serializable

/**
 * The list must hold one view per cell in cell order, since cell numbers 1 to 16 are used as
 * indexes 0 to 15.
 */
class BingoCardController(private val missionStampImageViewList: ArrayList<ImageView>) {

    /**
     * Only the constant itself is compared in this class, and PRIZE_POPUP is the one type that
     * pauses runAnimationQueue.
     */
    enum class AnimationType(private val type: String, private val index: Int) {
        UNKNOWN("", -100),
        STAMP("STAMP", 1),
        LINE_CLEAR("LINE_CLEAR", 10),
        ALL_CLEAR("ALL_CLEAR", 20),
        PRIZE_POPUP("PRIZE_POPUP", 30)
    }

    /**
     * Holds entries in play order. runAnimationQueue removes the played prefix at a popup, so what
     * remains survives for a later runAnimationQueue call.
     */
    var animationQueue = ArrayList<MissionStamp>()
        private set
    /**
     * Line name to its four cell numbers, plus "ALL" with all sixteen; no cellLines entry names
     * "ALL", so line checks never reach it.
     */
    private val lineCells = HashMap<String, IntArray>()
    /**
     * Cell number to the names of the lines through it; corner and centre cells also sit on a
     * diagonal.
     */
    private val cellLines = HashMap<Int, Array<String>>()

    /**
     * Clearing first drops entries left by an earlier paused run. When nothing is queued,
     * finishAnimation runs at once instead of through a Handler.
     */
    fun playAnimations(activity: BingoMainActivity, bingo: Bingo, finishAnimation: () -> Unit) {
        clearAnimationQueue()
        setMissionStampAnimation(bingo, activity)
        if (animationQueue.isNotEmpty()) {
            runAnimationQueue(finishAnimation)
        } else {
            finishAnimation()
        }
    }

    init {
        //Rows
        lineCells["ROW1"] = intArrayOf(1, 2, 3, 4)
        lineCells["ROW2"] = intArrayOf(5, 6, 7, 8)
        lineCells["ROW3"] = intArrayOf(9, 10, 11, 12)
        lineCells["ROW4"] = intArrayOf(13, 14, 15, 16)
        //Columns
        lineCells["COLUMN1"] = intArrayOf(1, 5, 9, 13)
        lineCells["COLUMN2"] = intArrayOf(2, 6, 10, 14)
        lineCells["COLUMN3"] = intArrayOf(3, 7, 11, 15)
        lineCells["COLUMN4"] = intArrayOf(4, 8, 12, 16)
        //Diagonals
        lineCells["DIAGONAL1"] = intArrayOf(1, 6, 11, 16)
        lineCells["DIAGONAL2"] = intArrayOf(4, 7, 10, 13)
        //ALL
        lineCells["ALL"] = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16)
        cellLines[1] = arrayOf("ROW1", "COLUMN1", "DIAGONAL1")
        cellLines[2] = arrayOf("ROW1", "COLUMN2")
        cellLines[3] = arrayOf("ROW1", "COLUMN3")
        cellLines[4] = arrayOf("ROW1", "COLUMN4", "DIAGONAL2")
        cellLines[5] = arrayOf("ROW2", "COLUMN1")
        cellLines[6] = arrayOf("ROW2", "COLUMN2", "DIAGONAL1")
        cellLines[7] = arrayOf("ROW2", "COLUMN3", "DIAGONAL2")
        cellLines[8] = arrayOf("ROW2", "COLUMN4")
        cellLines[9] = arrayOf("ROW3", "COLUMN1")
        cellLines[10] = arrayOf("ROW3", "COLUMN2", "DIAGONAL2")
        cellLines[11] = arrayOf("ROW3", "COLUMN3", "DIAGONAL1")
        cellLines[12] = arrayOf("ROW3", "COLUMN4")
        cellLines[13] = arrayOf("ROW4", "COLUMN1", "DIAGONAL2")
        cellLines[14] = arrayOf("ROW4", "COLUMN2")
        cellLines[15] = arrayOf("ROW4", "COLUMN3")
        cellLines[16] = arrayOf("ROW4", "COLUMN4", "DIAGONAL1")
    }

    /**
     * Marks each selected mission checked by writing checkedAt on the shared Bingo, so a later
     * scan sees the new date.
     */
    private fun setMissionStampAnimation(bingo: Bingo, activity: BingoMainActivity) {
        val bingoMissions: List<BingoMission> = bingo.missions
        val bingoMissionStamps: MutableList<BingoMission> = ArrayList()
        for (bingoMission in bingoMissions) {
            val bingoCardUserMission = bingo.userMissions?.find { it.id == bingoMission.id }
            // A mission qualifies only if a user mission with the same id exists, is awaiting
            // check, and the mission is a CHALLENGE.
            if (bingoCardUserMission != null && bingoCardUserMission.isAwaitingCheck
                && bingoMission.missionType == MissionCategory.CHALLENGE) {
                bingoMissionStamps.add(bingoMission)
            }
        }
        var newPrize = false
        val queuedLines = HashSet<String>()
        var allClearQueued = false
        for (bingoMission in bingoMissionStamps) {
            val cardUserMission = bingo.userMissions?.find { it.id == bingoMission.id }
            cardUserMission?.checkedAt = DateUtils.currentDate()
            animationQueue.add(createStampRunnable(bingo, bingoMission))
            // Only lines through the stamped cell are checked, and a cell with no cellLines entry
            // checks none.
            for (name in (cellLines[bingoMission.orderNumber] ?: arrayOf())) {
                val cells = lineCells[name]
                if (cells != null) {
                    val completedCells: MutableList<Int> = ArrayList()
                    for (cell in cells) {
                        // Completion counts any finished user mission at those cells, matched by
                        // orderNumber, not only the ones stamped now.
                        val userMission = bingo.userMissions?.find { it.orderNumber == cell }
                        if (userMission != null && userMission.isFinished) {
                            completedCells.add(cell)
                        }
                    }
                    // queuedLines.add returns false for a repeat. If cells 1 and 2 are both
                    // stamped and ROW1 is full, the ROW1 clear is queued once, after cell 1's
                    // stamp.
                    if (completedCells.size == 4 && queuedLines.add(name)) {
                        animationQueue.add(createLineClearRunnable(name, bingo))
                        animationQueue.add(createLinePrizeRunnable(activity, name, bingo))
                        newPrize = true
                    }
                }
            }
            // Needs exactly 16 finished user missions, a non-null completedAt and a prize with
            // BoardRegion.ALL. allClearQueued stops later stamps in this scan from queueing it
            // again.
            if (!allClearQueued && bingo.userMissions?.filter { bm -> bm.isFinished }?.size == 16) {
                if (bingo.userCard?.completedAt != null) {
                    if (bingo.prizes?.find { prize -> prize.completeType == BoardRegion.ALL } != null) {
                        animationQueue.add(createAllClearRunnable(bingo))
                        animationQueue.add(createAllPrizeRunnable(activity, bingo))
                        bingo.isPreparedAnimationMode = true
                        allClearQueued = true
                        newPrize = true
                    }
                }
            }
        }
        // The unread prize count is refreshed only when some clear or all-clear popup was queued
        // and the bingo has prizes.
        if (!bingo.prizes.isNullOrEmpty() && newPrize) {
            activity.updateUnreadPrizeCount(bingo)
        }
    }

    private fun createAllClearRunnable(bingo: Bingo): MissionStamp {
        val ctx = AppGlobalApplication.getInstance().applicationContext
        val runnable = Runnable { runAllClearAnimation(bingo, this, ctx) }
        val stamp = MissionStamp()
        stamp.runnable = runnable
        stamp.type = AnimationType.ALL_CLEAR
        // delay is the gap before the next queued entry starts, not this entry's own start time.
        stamp.delay = 600
        return stamp
    }

    private fun createAllPrizeRunnable(activity: BingoMainActivity, bingo: Bingo): MissionStamp {
        val runnable = Runnable { runAllPrizePopup(this, activity, bingo) }
        val stamp = MissionStamp()
        stamp.runnable = runnable
        stamp.type = AnimationType.PRIZE_POPUP
        stamp.delay = 300
        return stamp
    }

    private fun createStampRunnable(bingo: Bingo, bingoMission: BingoMission): MissionStamp {
        val ctx = AppGlobalApplication.getInstance().applicationContext
        // The view is picked now, when the entry is built, from the mission's orderNumber.
        val iv = missionStampImageViewList[bingoMission.orderNumber - 1]
        // Each stamp loads its own Animation so its listener is bound to that view and mission.
        val animation = AnimationUtils.loadAnimation(ctx, AnimIds.stamp)
        animation.setAnimationListener(StampAnimationListener(iv, bingo, ctx, bingoMission))
        val stamp = MissionStamp()
        stamp.runnable = Runnable { runMissionStampAnimation(iv, animation) }
        stamp.type = AnimationType.STAMP
        stamp.delay = 600
        return stamp
    }

    private fun createLineClearRunnable(lineKey: String, bingo: Bingo): MissionStamp {
        val ctx = AppGlobalApplication.getInstance().applicationContext
        val runnable = Runnable { runLineClear(this,
            lineKey, ctx, bingo) }
        val stamp = MissionStamp()
        stamp.runnable = runnable
        stamp.type = AnimationType.LINE_CLEAR
        stamp.delay = 600
        return stamp
    }

    private fun createLinePrizeRunnable(activity: BingoMainActivity, lineKey: String, bingo: Bingo): MissionStamp {
        val runnable = Runnable { runLinePrizePopup(this, activity, bingo, lineKey) }
        val stamp = MissionStamp()
        stamp.runnable = runnable
        stamp.type = AnimationType.PRIZE_POPUP
        stamp.delay = 300
        return stamp
    }

    /**
     * Flashes every mission cell: stamp-base background with card-colour tint, then 300 ms later
     * the reverse, the look onAnimationStart gives. A background that isn't a GradientDrawable
     * throws here, and the outer catch ends the loop for the remaining cells.
     */
    private fun runAllClearAnimation(bingo: Bingo, controller: BingoCardController, ctx: Context) {
        try {
            for (bingoMission in bingo.missions) {
                val iv = controller.missionStampImageViewList[bingoMission.orderNumber - 1]
                val drawable = iv.background as GradientDrawable
                drawable.setColor(ContextCompat.getColor(ctx, ColorIds.stampBase))
                // "#" is prepended for Color.parseColor. An unparsable value throws
                // IllegalArgumentException, which the catch records.
                iv.setColorFilter(Color.parseColor("#" + bingo.bingoCard.color1))
                // Handler() binds to the calling thread's Looper, which is the one
                // runAnimationQueue posted this runnable on.
                val handler = Handler()
                handler.postDelayed({
                    try {
                        val drawable1 = iv.background as GradientDrawable
                        drawable1.setColor(Color.parseColor("#" + bingo.bingoCard.color1))
                        iv.setColorFilter(ContextCompat.getColor(ctx, ColorIds.stampBase))
                    } catch (e: Exception) {
                        AppLog.recordThrowable(e)
                    }
                }, 300L)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun runAllPrizePopup(controller: BingoCardController, activity: BingoMainActivity, bingo: Bingo) {
        controller.launchCompletedPopup(activity, bingo, "ALL")
    }

    private fun runMissionStampAnimation(iv: ImageView, animation: Animation) {
        try {
            iv.startAnimation(animation)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Same flash as the all-clear but limited to the four cells of lineKey. With as?, a cell
     * without a GradientDrawable background keeps its background and still gets the tint.
     */
    private fun runLineClear(controller: BingoCardController, lineKey: String, ctx: Context, bingo: Bingo) {
        try {
            for (cell in controller.lineCells[lineKey] ?: intArrayOf()) {
                val iv = controller.missionStampImageViewList[cell - 1]
                val drawable = iv.background as? GradientDrawable
                drawable?.setColor(ContextCompat.getColor(ctx, ColorIds.stampBase))
                iv.setColorFilter(Color.parseColor("#" + bingo.bingoCard.color1))
                val handler = Handler()
                handler.postDelayed({
                    try {
                        val runnableDrawable = iv.background as? GradientDrawable
                        runnableDrawable?.setColor(Color.parseColor("#" + bingo.bingoCard.color1))
                        iv.setColorFilter(ContextCompat.getColor(ctx, ColorIds.stampBase))
                    } catch (e: Exception) {
                        AppLog.recordThrowable(e)
                    }
                }, 300L)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun runLinePrizePopup(controller: BingoCardController, activity: BingoMainActivity, bingo: Bingo, lineKey: String) {
        controller.launchCompletedPopup(activity, bingo, lineKey)
    }

    /**
     * Sends the card id, the whole Bingo as Serializable and the completed line name, or "ALL".
     * The result returns to the activity under request code 201. A failed cast or launch is only
     * logged.
     */
    private fun launchCompletedPopup(activity: BingoMainActivity, bingo: Bingo, lineKey: String) {
        try {
            val intent: Intent = AppIntents.bingoCompletedPopupIntent(activity)
            intent.putExtra(AppIntents.cardId, bingo.cardId)
            intent.putExtra(AppIntents.bingoKey, bingo as Serializable)
            intent.putExtra(AppIntents.bingoMissionLineCompleteType, lineKey)
            activity.startActivityForResult(intent, 201)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    fun clearAnimationQueue() {
        animationQueue.clear()
    }

    /**
     * Trace: STAMP(600), LINE_CLEAR(600), PRIZE_POPUP(300), STAMP. They post at 300, 900 and 1500
     * ms. Delay reaches 1800, three entries are removed, and finishAnimation runs at 1800 while
     * the last STAMP waits for another call.
     */
    fun runAnimationQueue(finishAnimation: () -> Unit) {
        val size = animationQueue.size
        var delay = 300L
        for (i in 0 until size) {
            val stamp = animationQueue[i]
            // Entries already started are neither reposted nor counted toward the delay.
            if (!stamp.isStarted) {
                stamp.isStarted = true
                val runnable = stamp.runnable
                if (runnable != null) {
                    Handler().postDelayed(runnable, delay)
                }
                // The delay grows even when runnable is null, so a null entry still takes its time
                // slot.
                delay += stamp.delay
                if (stamp.type == AnimationType.PRIZE_POPUP) {
                    // Drop the played items and pause the queue at a prize popup
                    var j = 0
                    // Removing index 0 i + 1 times drops entries 0 to i. The break right after
                    // keeps the index loop from reading the shortened list.
                    while (j <= i) {
                        animationQueue.removeAt(0)
                        ++j
                    }
                    break
                }
            }
        }
        // Runs after every posted entry's gap, so it fires 300 ms after a trailing popup starts.
        Handler().postDelayed({ finishAnimation() }, delay)
    }

    /**
     * Inner, so each entry can only be built through a controller instance.
     */
    inner class MissionStamp {
        var type: AnimationType? = null
        var runnable: Runnable? = null
        var delay = 0L
        var isStarted = false
    }

    /**
     * onAnimationStart shows the stamp drawable with a card-colour background and stamp-base tint.
     * onAnimationEnd swaps them, leaving a stamp-base background with card-colour tint as the
     * final look.
     */
    class StampAnimationListener(private val imageView: ImageView, private val bingo: Bingo, private val ctx: Context, private val bingoMission: BingoMission) : Animation.AnimationListener {

        override fun onAnimationEnd(animation: Animation) {
            try {
                AppLog.debug("onAnimationEnd")
                val drawable = imageView.background as GradientDrawable
                drawable.setColor(ContextCompat.getColor(ctx, ColorIds.stampBase))
                imageView.setColorFilter(Color.parseColor("#" + bingo.bingoCard.color1))
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationStart(animation: Animation) {
            try {
                val drawable = imageView.background as GradientDrawable
                drawable.setColor(Color.parseColor("#" + bingo.bingoCard.color1))
                // The drawable resource is chosen from the mission's viewNumber, not its
                // orderNumber, which picks the view.
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        ctx,
                        BingoCardLayout.stampDrawableResId(bingoMission.viewNumber)
                    )
                )
                imageView.setColorFilter(ContextCompat.getColor(ctx, ColorIds.stampBase))
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

    }

    companion object {
        const val STAMP_COUNT = 8
    }
}
