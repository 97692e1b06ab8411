/*
 * Extra payment details: type name, number and method, all required strings.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

class PaymentAdditionalData(val typeName: String, val number: String, val method: String)
