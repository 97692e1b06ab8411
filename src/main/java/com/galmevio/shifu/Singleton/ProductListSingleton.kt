/*
 * Holds the loaded catalogue in one process-wide object, created when the companion is initialized
 * and reachable only through getInstance, since the constructor is private. Its fields are plain
 * properties with no locking, so screens share them by reading and replacing them directly.
 */
package com.galmevio.shifu.Singleton

import com.galmevio.shifu.domain.model.shifu.Categories
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.SelectedCategories

/** The loaded catalogue, shared by every screen. One object. */
class ProductListSingleton private constructor() {
    var rate = false
    var selectedCategories: SelectedCategories? = null
    var categoriesList: List<Categories> = emptyList()
    var categoryList: List<Categories> = emptyList()
    var modifireList: List<Product> = emptyList()
    var productList: MutableMap<String, ArrayList<Product>> = mutableMapOf()
    var promotionsList: MutableList<Product> = mutableListOf()
    val banners: MutableList<Product> = mutableListOf()
    val allProducts: MutableList<Product> = mutableListOf()
    val defaultProducts: MutableList<Product> = mutableListOf()
    val defaultProductsZero: MutableList<Product> = mutableListOf()
    val sousProducts: MutableList<Product> = mutableListOf()
    val additionalProducts: MutableList<Product> = mutableListOf()
    var giftProduct: Product? = null

    companion object {
        /**
         * Created eagerly, so getInstance never returns null and always returns this same object.
         */
        private val instance = ProductListSingleton()

        @JvmStatic
        fun getInstance() = instance
    }
}
