package com.bridazo.neon.utils.traffik

import android.net.TrafficStats
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock

/**
 * Once a second, while measuring, reads the device's total byte counters (TrafficStats) on a
 * background thread and gives the listener the upload and download speed since the reading
 * before. ALL, the type the callers pass, is the one there is.
 */
class TrafficSpeedMeasurer(trafficType: TrafficType) {

    enum class TrafficType {
        ALL
    }

    @Volatile
    private var listener: ITrafficSpeedListener? = null
    private var thread: HandlerThread? = null
    @Volatile
    private var handler: Handler? = null
    private var lastTime = 0L
    private var lastUp = 0L
    private var lastDown = 0L

    private val sample = object : Runnable {
        override fun run() {
            val now = SystemClock.elapsedRealtime()
            val up = txBytes()
            val down = rxBytes()
            val seconds = (now - lastTime) / 1000.0
            // A counter the device does not support reads -1; its speed is given as 0.
            if (seconds > 0) {
                listener?.onTrafficSpeedMeasured(speed(up, lastUp, seconds), speed(down, lastDown, seconds))
            }
            lastTime = now
            lastUp = up
            lastDown = down
            handler?.postDelayed(this, SAMPLE_MILLIS)
        }
    }

    fun registerListener(listener: ITrafficSpeedListener) {
        this.listener = listener
    }

    fun removeListener() {
        listener = null
    }

    fun startMeasuring() {
        if (thread != null) return
        val newThread = HandlerThread("TrafficSpeedMeasurer").apply {
            isDaemon = true
            start()
        }
        thread = newThread
        handler = Handler(newThread.looper).apply {
            post {
                lastTime = SystemClock.elapsedRealtime()
                lastUp = txBytes()
                lastDown = rxBytes()
                postDelayed(sample, SAMPLE_MILLIS)
            }
        }
    }

    fun stopMeasuring() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        thread?.quitSafely()
        thread = null
    }

    private fun txBytes() = TrafficStats.getTotalTxBytes()

    private fun rxBytes() = TrafficStats.getTotalRxBytes()

    private fun speed(now: Long, before: Long, seconds: Double): Double =
        if (now < 0 || before < 0) 0.0 else (now - before).coerceAtLeast(0) / seconds

    companion object {
        private const val SAMPLE_MILLIS = 1000L
    }
}
