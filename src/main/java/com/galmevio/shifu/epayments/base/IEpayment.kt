package com.galmevio.shifu.epayments.base

import android.content.Context

/** A card payment system: which answers mean paid, and how an answer reads for the user. */
interface IEpayment {
    fun getSuccessStatuses(): List<String>
    fun convertStatus(context: Context, status: String): String
}
