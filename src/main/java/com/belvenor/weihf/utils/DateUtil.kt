/*
 * Formats epoch milliseconds, given as text, as year-month-day hours:minutes in the device's time
 * zone.
 */
package com.belvenor.weihf.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    fun TimeYMDHM(time: String): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time.toLong()))
}
