package com.galmevio.shifu.view.event_manager

import com.galmevio.shifu.domain.model.shifu.Product

/** Tells the open screen that the basket changed or that a product was picked. */
class EventManager {
    var onProductAdded: (() -> Unit)? = null
    var onProductClick: ((Product) -> Unit)? = null

    fun notifyThatProductAdded() {
        onProductAdded?.invoke()
    }

    fun onItemClick(product: Product) {
        onProductClick?.invoke(product)
    }

    companion object {
        private val instance = EventManager()

        fun getInstance() = instance
    }
}
