package com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko

/** A terminal (store point) an order goes to: its id, its address as the point name, and whether it is open. */
class DeliveryId(var terminalID: String? = null, var namePoint: String? = null, var active: Boolean? = null)
