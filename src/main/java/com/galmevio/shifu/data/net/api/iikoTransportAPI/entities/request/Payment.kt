/*
 * One payment of an order; additionalData is null unless it is passed.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

class Payment(
    val additionalData: PaymentAdditionalData? = null,
    val isExternal: Boolean,
    val paymentTypeKind: String,
    val paymentType: String,
    val sum: Double
)
