package com.galmevio.shifu.view.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeParser {
    /** Order time as the iiko Transport API takes it, to the minute: "2026-12-17 19:30". */
    @JvmStatic
    fun convertTime(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(time))

    /** Order time for people, with the weekday: "17.12 Thu 19:30". */
    @JvmStatic
    fun getDateWithDays(time: Long): String = SimpleDateFormat("dd.MM EEE HH:mm", Locale.getDefault()).format(Date(time))
}
