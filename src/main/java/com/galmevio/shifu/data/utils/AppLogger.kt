/*
 * Writes info, errors and crash reports to logcat under one tag. Crash reports go out as warnings
 * that hold the message and the throwable's text, without a stack trace.
 */
package com.galmevio.shifu.data.utils

import android.util.Log

object AppLogger {
    private const val TAG = "shifu"

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun e(t: Throwable) {
        Log.e(TAG, t.toString(), t)
    }

    /** Crash reports are only written to the log here. */
    @JvmStatic
    fun toCrashlytics(t: Throwable) = toCrashlytics("", t)

    @JvmStatic
    fun toCrashlytics(msg: String, t: Throwable) {
        Log.w(TAG, "$msg: $t")
    }
}
