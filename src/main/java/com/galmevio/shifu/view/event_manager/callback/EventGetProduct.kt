package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.Singleton.ProductListSingleton

object EventGetProduct {
    /** The loaded product with this id, if the catalogue has it. */
    fun getProduct(id: String) = ProductListSingleton.getInstance().allProducts.firstOrNull { it.id == id }
}
