/*
 * Turns a basket product into an iiko order line carrying its modifiers.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

import com.galmevio.shifu.domain.model.shifu.Product

/** An order line: the product, its amount and price, and the modifiers chosen for it. */
class Item(val productId: String?, val amount: Int, val price: Double, val modifiers: List<Modifier>, val type: String = "Product") {
    class Modifier(val productId: String?, val amount: Int, val productGroupId: String?)

    companion object {
        /**
         * The price is productPrice when it is above 0, otherwise price; for example, 0 and 120
         * give 120. Modifiers with an amount of 0 are dropped. Free modifiers get a null group id
         * and group modifiers get their group's id, which mirrors what BasketDataBase.save stores.
         */
        fun from(product: Product) = Item(
            product.id,
            product.amount,
            product.productPrice.takeIf { it > 0 } ?: product.price,
            product.modifiers.filter { it.amount > 0 }.map { Modifier(it.modifierId, it.amount, null) } +
                product.groupModifiers.flatMap { group ->
                    group.modifiers.filter { it.amount > 0 }.map { Modifier(it.modifierId, it.amount, group.modifierId) }
                }
        )
    }
}
