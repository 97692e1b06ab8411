package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/** A gift: type 1 a product (parameter is its id), type 2 a percent, type 3 an amount. */
class Gift(val id: String? = null, val type: Int = 0, val discountId: String? = null, val parameter: String = "", val title: String = "")
