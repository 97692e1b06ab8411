package com.galmevio.shifu.data.utils

import android.util.Log

/** Logs that must be seen even in release builds. */
class TelegramLogger {
    fun forceLog(msg: String) {
        Log.w("shifu-telegram", msg)
    }
}
