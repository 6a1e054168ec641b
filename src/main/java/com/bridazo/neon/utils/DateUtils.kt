/*
 * Turns epoch timestamps into display text: a fixed day-month-time pattern, two relative "ago"
 * styles and a whole-day count between two dates. Both relative formatters treat values below 1e12
 * as seconds.
 */
package com.bridazo.neon.utils

import android.content.Context
import com.bridazo.neon.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {
    const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    private const val HOUR_MILLIS = 60 * 60 * 1000L
    private const val YEAR_MILLIS = 365 * 24 * 60 * 60 * 1000L
    private const val MINUTE_MILLIS = 60 * 1000L
    private const val WEEK_MILLIS = 7 * DAY_MILLIS
    private const val SECOND_MILLIS = 1000L
    private const val MONTH_MILLIS = 30 * DAY_MILLIS

    fun formatDate(date: Long): String {
        // Has no year and uses the default locale and time zone, giving text such as "05.03
        // 14:07".
        val formatter: DateFormat = SimpleDateFormat("dd.MM HH:mm")
        return formatter.format(Date(date))
    }

    fun getTimeAgoFunctions(duration: Long, ctx: Context): String? {

        var time = duration

        // 1,700,000,000 seconds becomes 1,700,000,000,000 milliseconds.
        if (time < 1000000000000L) {
            time *= 1000
        }

        val now = System.currentTimeMillis()
        // Future and non-positive times give null instead of text.
        if (time > now || time <= 0) {
            return null
        }

        val diff = now - time

        return when {
            diff < 1 * MINUTE_MILLIS -> {
                ctx.getString(R.string.time_just)
            }
            diff < 2 * MINUTE_MILLIS -> {
                ctx.getString(R.string.time_minute)
            }
            // A 45-minute gap gives "45" followed by the minutes string.
            diff < 60 * MINUTE_MILLIS -> {
                "${diff / MINUTE_MILLIS}  " + ctx.getString(R.string.time_minutes)
            }
            diff < 2 * HOUR_MILLIS -> {
                ctx.getString(R.string.time_hour)
            }
            // From 24 hours on, the else branch counts whole days, so 50 hours shows 2.
            diff < 24 * HOUR_MILLIS -> {
                "${diff / HOUR_MILLIS} " + ctx.getString(R.string.time_hours)
            }
            else -> {
                "${diff / DAY_MILLIS}  " + ctx.getString(R.string.time_days)
            }
        }
    }


    fun getTimeAgo(timeBase: Long): String {

        var time: Long = timeBase

        if (time < 1000000000000L) {
            time *= 1000
        } else if (time > 10000000000000L) {
            time /= 1000
        }

        val now = System.currentTimeMillis()
        if (time > now || time <= 0) {
            return ""
        }

        val diff = now - time

        // The calendar day is checked before elapsed time. An event 20 hours ago that fell today
        // shows "Today", while one that fell yesterday goes to the day branch.
        val isToday = android.text.format.DateUtils.isToday(time)

        return when {
            isToday -> {
                "Today"
            }
            diff < WEEK_MILLIS -> { // if time < 7 days -> show amount days
                val amount = diff / DAY_MILLIS
                // A gap under 24 hours that falls on an earlier calendar day truncates to 0, which
                // is shown as "1d".
                return if (amount == 0L) "1d" else "${amount}d"
            }
            diff < 5 * WEEK_MILLIS -> { // if time < 5 weeks -> show amount weeks
                "${(diff / WEEK_MILLIS)}w"
            }
            // A month is a fixed 30-day block, so 100 days gives "3mo".
            diff < 12 * MONTH_MILLIS -> { // if time < one year -> show amount months
                "${diff / MONTH_MILLIS}mo"
            }
            else -> { // year
                "${diff / YEAR_MILLIS}y"
            }
        }
    }

    fun getDaysDifference(fromDate: Date?, toDate: Date?): Int {
        // Division truncates toward zero, so 47 hours counts as 1 day and a reversed pair gives a
        // negative count. A null on either side gives 0.
        return if (fromDate == null || toDate == null) 0 else ((toDate.time - fromDate.time) / (1000 * 60 * 60 * 24)).toInt()
    }

}
