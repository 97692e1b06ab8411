package com.galmevio.shifu.view.utils.constants

/** iiko Transport payment type ids of the organization. */
class PaymentTypesIds {
    var cardPaymentId: String = "CARD"
    var cashPaymentId: String = "CASH"
    var cardAtPointPaymentId: String = "CARD_AT_POINT"
    var cardCourierPaymentId: String = "CARD_COURIER"
    var bonusPaymentId: String? = "IIKO_CARD"
}
