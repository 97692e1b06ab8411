package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import com.galmevio.shifu.epayments.base.CardPaymentSystem
import com.galmevio.shifu.epayments.base.TypeOfPayment

/** A delivery area: its polygon of [lat, lng] points, delivery price and free-delivery limit. */
class DeliveryZone {
    var name: String? = null
    var polygon: List<List<Double>> = emptyList()
    var deliveryItemId: String? = null
    var deliveryFreeLimit: Double = 0.0
    var alwaysPaidDelivery: Boolean = false
    var delivery: Double = 0.0
    var typeOfPayment: TypeOfPayment = TypeOfPayment.WAY_FOR_PAY
    var cardPaymentSystem: CardPaymentSystem = CardPaymentSystem.WAY_FOR_PAY
}
