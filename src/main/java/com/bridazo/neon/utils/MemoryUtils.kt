/*
 * Formats byte counts and reads RAM and internal storage sizes. The RAM getters fill a fresh
 * ActivityManager.MemoryInfo through getMemoryInfo, and the storage getters build a new StatFs on
 * the data directory, so each call reads current figures.
 */
package com.bridazo.neon.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.text.DecimalFormat
import kotlin.math.ln
import kotlin.math.pow

object MemoryUtils {

    /**
     * Always "number unit" with one space, e.g. 1500 with si gives "1.5 kB" and 1536 without si
     * gives "1.5 KiB"; below one unit the bytes are given whole, e.g. "512 B".
     */
    fun humanReadableByteCount(bytes: Long, si: Boolean): String {
        val unit = if (si) 1000 else 1024
        if (bytes < unit) return "$bytes B"
        // exp is the whole power of unit that fits in bytes, and it is at least 1 because bytes >=
        // unit here; e.g. 1536 without si gives ln 1536 / ln 1024 ≈ 1.06, so exp is 1 and the
        // prefix is Ki.
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        val prefix = "${(if (si) "kMGTPE" else "KMGTPE")[exp - 1]}${if (si) "" else "i"}"
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %sB", bytes / unit.toDouble().pow(exp), prefix)
    }

    /**
     * One decimal place, e.g. 75.0 gives "75.0" and 33.333 gives "33.3".
     */
    fun formatOneDecimal(value: Double): String {
        return DecimalFormat("0.0").format(value)
    }

    fun getTotalRamMemorySize(context: Context): Long {
        return getMemoryInfo(context).totalMem
    }

    fun getFreeRamMemorySize(context: Context): Long {
        return getMemoryInfo(context).availMem
    }

    fun getTotalInternalMemorySize(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        return stat.blockCountLong * stat.blockSizeLong
    }

    fun getAvailableInternalMemorySize(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Available blocks are those usable by apps, which can be fewer than the free blocks.
        return stat.availableBlocksLong * stat.blockSizeLong
    }

    private fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        return memoryInfo
    }
}
