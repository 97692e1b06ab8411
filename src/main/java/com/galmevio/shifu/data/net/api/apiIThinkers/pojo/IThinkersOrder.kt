/*
 * The reserve server's order request body: the iiko order body wrapped with id, app, status,
 * comment and optional contacts.
 */
package com.galmevio.shifu.data.net.api.apiIThinkers.pojo

import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrderBody

class IThinkersOrder(
    val orderId: String,
    val app: String,
    val status: String,
    val comment: String,
    val telegram: String?,
    val email: String?,
    val order: CreateOrderBody
)
