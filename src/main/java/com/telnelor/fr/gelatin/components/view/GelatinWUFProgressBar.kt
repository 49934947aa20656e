package com.telnelor.fr.gelatin.components.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The wait-until-free bar of the Gelatin design: a horizontal bar that fills as the time since
 * [setup]'s start time approaches the period, with a label over it. Once started it updates every
 * second; when the period has passed it stops and calls onTimePassed.
 */
class GelatinWUFProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = MAX_PROGRESS
    }

    private val label = TextView(context)

    private val handler = Handler(Looper.getMainLooper())

    private var period: Long = 0L
    private var startTime: Long = 0L
    private var onTimePassed: () -> Unit = {}
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val elapsed = System.currentTimeMillis() - startTime
            if (period <= 0L || elapsed >= period) {
                bar.progress = MAX_PROGRESS
                running = false
                onTimePassed()
                return
            }
            bar.progress = (elapsed.coerceAtLeast(0L) * MAX_PROGRESS / period).toInt()
            handler.postDelayed(this, TICK_MILLIS)
        }
    }

    init {
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * period and startTime are in milliseconds. A click anywhere on the bar calls
     * onProgressClicked.
     */
    fun setup(
        period: Long,
        startTime: Long,
        text: String,
        onTimePassed: () -> Unit,
        onProgressClicked: () -> Unit,
    ) {
        this.period = period
        this.startTime = startTime
        this.onTimePassed = onTimePassed
        label.text = text
        bar.setOnClickListener { onProgressClicked() }
    }

    fun isRunning(): Boolean = running

    fun start() {
        if (running) return
        running = true
        handler.post(tick)
    }

    fun pause() {
        running = false
        handler.removeCallbacks(tick)
    }

    /** Starts counting again from the current start time. */
    fun reset() {
        pause()
        bar.progress = 0
        start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pause()
    }

    private companion object {
        const val MAX_PROGRESS = 1000
        const val TICK_MILLIS = 1000L
    }
}
