/*
 * Formats prices with two decimals and a dot separator whatever the device locale, so 52.5 becomes
 * "52.50", and strips phone numbers down to their digits.
 */
package com.galmevio.shifu.view.utils

import java.util.Locale

class TextHelper {
    fun formatDoubleToPriceString(value: Double): String = String.format(Locale.US, "%.2f", value)

    companion object {
        private val instance = TextHelper()

        @JvmStatic
        fun getInstance() = instance

        /** The number's digits alone, e.g. "+38 (050) 123-45-67" gives "380501234567". */
        @JvmStatic
        fun formatPhoneNumber(number: String): String = number.filter { it.isDigit() }
    }
}
