/*
 * Gives millisecond timestamps and turns a past timestamp into either a relative "N units ago"
 * string or a full date. getTimeAgoFormatted measures the gap from now and picks the largest unit
 * the gap exceeds.
 */
package com.lanneza.chartmakerpro.utils

import android.content.Context

import com.lanneza.chartmakerpro.R

import java.text.SimpleDateFormat
import java.util.Date

class DateTimeHelper {

    companion object {

        /**
         * Unit sizes are in milliseconds, matching System.currentTimeMillis.
         */
        private const val SECOND = 1000
        private const val MINUTE = 60 * SECOND
        private const val HOUR = 60 * MINUTE
        private const val DAY = 24 * HOUR

        fun getCurrentTimestamp() : Long {
            return System.currentTimeMillis()
        }

        fun getTimeAgoFormatted(context: Context, timestamp: Long) : String {
            // Integer division truncates, so a gap of 5,400,000 ms (90 minutes) exceeds HOUR and
            // gives 5400000 / 3600000 = 1 with the hours_ago text.
            val diff = getCurrentTimestamp() - timestamp
            // Older than a week: show the full date instead of a relative time
            if (diff > 604800000) {
                return getFormattedDateTime(timestamp)
            } else if (diff > DAY) {
                return "${diff / DAY} ${context.getString(R.string.days_ago)}"
            } else if (diff > HOUR) {
                return "${diff / HOUR} ${context.getString(R.string.hours_ago)}"
            } else if (diff > MINUTE) {
                return "${diff / MINUTE} ${context.getString(R.string.minutes_ago)}"
            } else if (diff > 10000) {
                return "${diff / SECOND} ${context.getString(R.string.seconds_ago)}"
            } else {
                return context.getString(R.string.now)
            }
        }

        fun getFormattedDateTime(timestamp: Long) : String {
            return try {
                // Month/day/year with a 24-hour clock, using the device's default locale and time
                // zone.
                SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Date(timestamp))
            } catch (e: Exception) {
                ""
            }
        }

    }

}
