package com.galmevio.shifu.domain.interactor

import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase
import com.galmevio.shifu.domain.model.shifu.Product
import java.util.concurrent.CopyOnWriteArrayList

/** The basket: its lines in memory, kept in the basket database. */
class BasketUseCase(private val basketDataBase: BasketDataBase) {
    val productList: MutableList<Product> = CopyOnWriteArrayList()

    /** One more of the product; saveToDb false when the line comes from the database itself. */
    fun addProduct(product: Product, saveToDb: Boolean) {
        product.amount += 1
        if (product !in productList) productList.add(product)
        if (saveToDb) basketDataBase.save(product)
    }

    /** Takes the whole line out of the basket. */
    fun removeOnceProduct(product: Product) {
        productList.remove(product)
        product.amount = 0
        basketDataBase.remove(product)
    }

    fun removeAllPurchases() {
        productList.clear()
    }

    fun clearBasketDB() {
        basketDataBase.clear()
    }
}
