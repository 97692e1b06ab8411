package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/** A discount on the products of some categories. */
class CategoryDiscount(val discountId: String? = null, val categoriesIds: List<String> = emptyList(), val percent: Double = 0.0)
