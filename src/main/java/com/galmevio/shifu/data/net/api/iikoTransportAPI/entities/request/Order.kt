/*
 * An iiko order: type, lines, phone, completeBefore time, payments and customer; the comment and
 * delivery point may be null.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

class Order(
    val orderTypeId: String,
    val items: List<Item>,
    val phone: String,
    val comment: String?,
    val completeBefore: String,
    val payments: List<Payment>,
    val deliveryPoint: DeliveryPoint?,
    val customer: Customer
)
