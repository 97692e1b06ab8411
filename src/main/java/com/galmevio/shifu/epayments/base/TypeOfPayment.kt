/*
 * Ties each payment type to the object that reads its answers.
 */
package com.galmevio.shifu.epayments.base

import com.galmevio.shifu.epayments.wayforpay.WayForPayEpayment

enum class TypeOfPayment(val epayment: IEpayment) { WAY_FOR_PAY(WayForPayEpayment) }
