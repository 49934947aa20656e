/*
 * Shows a dialog where the user picks how many tickets to use, between 1 and a cap set by the
 * starting count and the product's wait-free period. The constructor checks the starting count,
 * fills the shared DialogState with texts built from it and hands that state to the base dialog;
 * onCreate then looks up the count text and the plus and minus buttons and wires them. Every tap
 * and repeated step goes through changeCount, which keeps the count in bounds, rewrites the count
 * and confirm texts and calls updateButtons. A long press runs a Timer task every 100 ms that
 * posts steps to the main thread until the finger is lifted.
 */
package app.popup

import analytics.UserPreferences
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bl.AppLog
import app.product.episode.ProductInfo
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds
import app.res.StringRes
import app.usecase.DialogState
import com.telnelor.fr.application.AppGlobalApplication
import java.util.Timer
import java.util.TimerTask

class DalriVanTicketDialog(activity: Activity, defaultUseTicketCnt: Int, productVO: ProductInfo, state: DialogState) : CustomAlertDialog(activity) {
    /**
     * Direction of one step passed to changeCount.
     */
    internal enum class CountStep {
        INCREMENT,
        DECREMENT
    }

    private var tvCount: TextView? = null
    private var ivPlus: ImageView? = null
    private var ivMinus: ImageView? = null
    /**
     * Chosen ticket count, readable from outside but changed only here; changeCount keeps it
     * between 1 and maxUseTicketCount.
     */
    var useTicketCount = 1
        private set
    /**
     * Set to the starting count, so the count can only climb back to where it began.
     */
    private var maxUseTicketCount = 0
    private lateinit var productVO: ProductInfo
    /**
     * Set by the touch and long-click listeners and read by the timer tasks on the Timer thread; a
     * task posts a step only while it is true.
     */
    private var isLongPressing = false
    /**
     * Timer tasks post through this handler so that view changes run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts cancelled so that a touch-up before any long press can call cancel harmlessly; each
     * long press replaces it, since a cancelled Timer cannot schedule again.
     */
    private var repeatTimer = Timer().apply { cancel() }

    // Repeats the increment on the main thread while the plus button is held down.
    private class IncrementTask constructor(private val dialog: DalriVanTicketDialog) : TimerTask() {

        private fun applyIncrement() {
            dialog.changeCount(CountStep.INCREMENT)
        }

        override fun run() {
            if (dialog.isLongPressing) {
                // run executes on the Timer's own thread, so the step is posted to the main looper
                // instead of touching views here.
                dialog.mainHandler.post { applyIncrement() }
            }
        }
    }

    // Repeats the decrement on the main thread while the minus button is held down.
    private class DecrementTask constructor(private val dialog: DalriVanTicketDialog) : TimerTask() {

        private fun applyDecrement() {
            dialog.changeCount(CountStep.DECREMENT)
        }

        override fun run() {
            AppLog.debug("----- DECREMENT ----- ")
            if (dialog.isLongPressing) {
                dialog.mainHandler.post { applyDecrement() }
            }
        }
    }

    init {
        try {
            this.productVO = productVO
            useTicketCount = defaultUseTicketCnt
            maxUseTicketCount = defaultUseTicketCnt
            val waitFreeTicketPeriodTime: Int = this.productVO.waitfreePeriod
            // Only recorded: a start count above both the wait-free period and 23, such as 30 with
            // a period of 10, is logged and the counts are kept as given.
            if (defaultUseTicketCnt > waitFreeTicketPeriodTime && defaultUseTicketCnt > 23) {
                AppLog.recordThrowable(
                        Exception(
                                "[ DalriVanTicketCustomDialog Init Validation Check ] Ticket Count Over" + " / defaultUseTicketCount - " + defaultUseTicketCnt
                                        + "waitFreeTicketPeriodTime = " + waitFreeTicketPeriodTime
                                        + "Product ID = " + this.productVO.getProductId()
                        )
                )
            } else if (defaultUseTicketCnt < 1) {
                // A start count below 1, such as 0 or -2, is recorded, and both the count and its
                // cap are set to 1.
                AppLog.recordThrowable(
                        Exception(
                                "[ DalriVanTicketCustomDialog Init Validation Check ] Ticket Count Row" + " / defaultUseTicketCount - " + defaultUseTicketCnt
                        )
                )
                useTicketCount = 1
                maxUseTicketCount = 1
            }
            state.mode = IdIds.time_saving_ticket_popup
            // The message and confirm texts use the checked count, so they already show a reset to
            // 1.
            state.message = String.format(activity.getString(StringRes.user_popup_message_multi), useTicketCount)
            state.confirmText = String.format(activity.getString(StringRes.user_popup_ok_menu_multi), useTicketCount)
            state.buttonText = String.format(
                    activity.getString(StringRes.popup_message_count_info),
                    UserPreferences.getInstance().userDalriVanTicketCount
            )
            super.setAlertData(state)
            // Whether the back key dismisses the dialog follows the state's showing flag.
            setCancelable(state.showing)
        } catch (t: Exception) {
            // A failure during setup is recorded and swallowed, keeping whatever was set before
            // it.
            AppLog.recordThrowable(t)
        }
    }

    /**
     * Greys out and disables each button at its limit; ivMinus and ivPlus stay null until
     * onCreate, so a call before then changes nothing.
     */
    private fun updateButtons() {
        if (useTicketCount == 1) {
            ivMinus?.setImageResource(DrawableIds.ic_minus_disabled)
            ivMinus?.isClickable = false
        } else {
            ivMinus?.setImageResource(DrawableIds.ic_minus)
            ivMinus?.isClickable = true
        }
        // Plus is disabled once the count reaches the start value or the wait-free period.
        if (maxUseTicketCount <= useTicketCount || productVO.waitfreePeriod <= useTicketCount) {
            ivPlus?.setImageResource(DrawableIds.ic_plus_disabled)
            ivPlus?.isClickable = false
        } else {
            ivPlus?.setImageResource(DrawableIds.ic_plus)
            ivPlus?.isClickable = true
        }
    }

    /**
     * Uses the same limits that updateButtons shows, so a repeated step past a limit does nothing.
     * Example: start 3, period 5: plus does nothing at 3; minus gives 2, then plus gives 3 again.
     */
    private fun changeCount(step: CountStep) {
        if (step == CountStep.INCREMENT) {
            if (maxUseTicketCount > useTicketCount && productVO.waitfreePeriod > useTicketCount) {
                ++useTicketCount
            }
        } else if (step == CountStep.DECREMENT) {
            if (useTicketCount > 1) {
                --useTicketCount
            }
        }
        if (tvCount != null) {
            // %,d adds the default locale's grouping separators.
            tvCount!!.text = String.format("%,d", useTicketCount)
        }
        val tvBtn = findViewById<TextView>(ResourceIds.ok_button_text)
        if (tvBtn != null) {
            // The confirm button text is rebuilt from the application's string resource so that it
            // follows the count.
            tvBtn.text = String.format(AppGlobalApplication.getInstance().applicationContext.getString(StringRes.user_popup_ok_menu_multi), useTicketCount)
        }
        updateButtons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These lookups may return null if the layout lacks a view, so every later use goes
        // through a null check.
        tvCount = findViewById<View>(ResourceIds.ticket_count_text) as TextView?
        if (tvCount != null) {
            tvCount!!.text = String.format("%,d", useTicketCount)
        }
        ivMinus = findViewById<ImageView>(ResourceIds.minus_button)
        if (ivMinus != null) {
            ivMinus?.setOnClickListener(View.OnClickListener { changeCount(CountStep.DECREMENT) })
        }
        ivMinus?.setOnTouchListener { view, motionEvent ->
            try {
                // A plain tap also passes through here; cancelling an idle Timer has no effect.
                if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                    isLongPressing = false
                    repeatTimer.cancel()
                }
            } catch (t: Exception) {
                AppLog.recordThrowable(t)
            }
            // Returning false leaves the event to the click and long-click listeners. This
            // listener only stops the repeat when the finger is lifted or the gesture is cancelled.
            false
        }
        ivMinus?.setOnLongClickListener(View.OnLongClickListener {
            try {
                AppLog.debug("MORI - LONG ------ ")
                isLongPressing = true
                repeatTimer = Timer()
                // The first repeat comes 100 ms after the long press, then one every 100 ms until
                // touch-up.
                repeatTimer.schedule(DecrementTask(this), 100, 100)
            } catch (t: Exception) {
                AppLog.recordThrowable(t)
            }
            // Returning true consumes the long click, so lifting the finger adds no extra click
            // step.
            true
        })
        ivPlus = findViewById<ImageView>(ResourceIds.plus_button)
        if (ivPlus != null) {
            ivPlus?.setOnClickListener(View.OnClickListener { changeCount(CountStep.INCREMENT) })
        }
        ivPlus?.setOnTouchListener { view, motionEvent ->
            try {
                if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                    isLongPressing = false
                    repeatTimer.cancel()
                }
            } catch (t: Exception) {
                AppLog.recordThrowable(t)
            }
            false
        }
        ivPlus?.setOnLongClickListener(View.OnLongClickListener {
            try {
                isLongPressing = true
                repeatTimer = Timer()
                // Same 100 ms repeat as the minus button, running IncrementTask.
                repeatTimer.schedule(IncrementTask(this@DalriVanTicketDialog), 100, 100)
            } catch (t: Exception) {
                AppLog.recordThrowable(t)
            }
            true
        })
        // Sets the starting enabled state, because no step has run yet.
        updateButtons()
        // With a cap of 1 neither button can change the count, so the count selector is hidden.
        if (maxUseTicketCount == 1) {
            val divider = findViewById<View>(ResourceIds.count_selector)
            divider?.visibility = View.GONE
        }
    }
}
