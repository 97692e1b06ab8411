package com.galmevio.shifu.domain.model.shifu

/** The server's answer to a posted order. */
class OrderResponse(val status: Boolean, val postOrderData: PostOrderData, val orderId: String?)
