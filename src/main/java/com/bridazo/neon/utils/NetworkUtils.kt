package com.bridazo.neon.utils

object NetworkUtils {

    /**
     * bytesPerSecond is shown in bits (b/s, Kb/s, Mb/s) when inBits is set, else in bytes (B/s,
     * KB/s, MB/s), with one decimal place, e.g. 1536.0 in bytes gives "1.5 KB/s".
     */
    fun parseSpeed(bytesPerSecond: Double, inBits: Boolean): String {
        val value = if (inBits) bytesPerSecond * 8 else bytesPerSecond
        val unit = if (inBits) "b/s" else "B/s"
        return when {
            value < 1024 -> String.format("%.1f %s", value, unit)
            value < 1024 * 1024 -> String.format("%.1f K%s", value / 1024, unit)
            else -> String.format("%.1f M%s", value / (1024 * 1024), unit)
        }
    }
}
