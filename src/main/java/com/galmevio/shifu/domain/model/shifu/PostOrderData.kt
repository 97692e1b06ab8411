/*
 * Holds one order as mutable fields with defaults, so a caller can fill them one at a time: zero
 * money and bonuses, cash payment, no delivery, an empty address, user and product list, and null
 * strings. Nothing here checks or computes a value, and deliveryId and conditionsIds stay null
 * until assigned.
 */
package com.galmevio.shifu.domain.model.shifu

import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.DeliveryId
import com.galmevio.shifu.view.utils.constants.PaymentMethods

/** An order as the ordering screen builds it, before a repository turns it into a server body. */
class PostOrderData {
    var city: String? = null
    var comment: String? = null
    var currency: String? = null
    var money: Double = 0.0
    var isDelivery: Boolean = false
    var qtyPerson: Int = 0
    var brandId: String? = null
    var payState: Boolean = false
    var date: Long = 0
    var address: Address = Address()
    var deliveryId: DeliveryId? = null
    var user: User = User()
    var payMethod: PaymentMethods = PaymentMethods.CASH
    var callToClient: Boolean = false
    var marketingSource: String? = null
    var fiscalMethod: Int = 0
    var bonuses: Double = 0.0
    var discountPercent: String? = null
    var products: MutableList<Product> = mutableListOf()
    var promo: String? = null
    var conditionsIds: List<String>? = null
}
