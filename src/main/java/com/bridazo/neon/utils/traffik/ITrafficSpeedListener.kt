package com.bridazo.neon.utils.traffik

/**
 * Speeds in bytes per second, called on TrafficSpeedMeasurer's background thread.
 */
interface ITrafficSpeedListener {
    fun onTrafficSpeedMeasured(upStream: Double, downStream: Double)
}
