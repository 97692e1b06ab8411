/*
 * Reads the card provider's answers: only the status "Approved" counts as paid and reads as the
 * approved text, while any other status is put into the declined text as its argument.
 */
package com.galmevio.shifu.epayments.wayforpay

import android.content.Context
import com.galmevio.shifu.R
import com.galmevio.shifu.epayments.base.IEpayment

object WayForPayEpayment : IEpayment {
    override fun getSuccessStatuses() = listOf("Approved")

    override fun convertStatus(context: Context, status: String): String =
        if (status in getSuccessStatuses()) context.getString(R.string.payment_approved)
        else context.getString(R.string.payment_declined, status)
}
