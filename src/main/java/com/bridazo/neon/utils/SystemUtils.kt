package com.bridazo.neon.utils

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import java.io.File
import java.io.IOException

object SystemUtils {

    /**
     * Usage access, which the app-lock and RAM screens need to see the app in front.
     */
    fun isStatAccessPermissionSet(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * True when this app is among the enabled notification listeners.
     */
    fun isHasAccessToNotification(context: Context): Boolean {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
    }

    /**
     * True when the app may draw over other apps; before M no permission is needed.
     */
    fun canAndNeedDrawOverlays(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }

    /**
     * The first thermal zone giving a positive reading, in °C (the kernel reports millidegrees).
     * Throws IOException when no zone can be read; callers fall back to an estimate.
     */
    @Throws(IOException::class)
    fun getCpuThermal(): Float {
        val zones = File("/sys/class/thermal").listFiles { file -> file.name.startsWith("thermal_zone") }
            ?.sortedBy { it.name.removePrefix("thermal_zone").toIntOrNull() ?: Int.MAX_VALUE }
            .orEmpty()
        for (zone in zones) {
            val value = try {
                File(zone, "temp").readText().trim().toFloat()
            } catch (e: Exception) {
                continue
            }
            if (value > 0) return if (value > 1000) value / 1000 else value
        }
        throw IOException("No readable thermal zone")
    }
}
