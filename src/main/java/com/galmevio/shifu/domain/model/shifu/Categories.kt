package com.galmevio.shifu.domain.model.shifu

/** A catalogue category; order is its place in the settings' categoriesOrder, unnamed ones last. */
class Categories(val categoryId: String, val categoryName: String) {
    var order: Int = Int.MAX_VALUE
}
