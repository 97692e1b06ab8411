package com.galmevio.shifu.domain.model.shifu

/**
 * A catalogue product. Parsed from the iiko Transport nomenclature, copied for basket lines that
 * carry their own modifier amounts.
 */
open class Product() {
    var id: String? = null
    var name: String? = null
    var categoryId: String? = null
    var categoryName: String? = null
    var price: Double = 0.0
    var productPrice: Double = 0.0
    var discountValue: Double = 0.0
    var amount: Int = 0
    var check: Boolean = false
    var wishCheck: Boolean = false
    var visible: Boolean = true
    var isDiscount: Boolean = false
    var banner: String? = null
    var link: String? = null
    var programId: String = ""
    var needAwardsCount: Int? = null
    /** Stock left in the storage; NOT_TRACKED when the product has no stock record. */
    var storageLeftovers: Double = NOT_TRACKED
    val productVariants: List<Product> = emptyList()
    var modifiers: List<ProductModifier> = emptyList()
    var groupModifiers: List<ProductGroupModifier> = emptyList()
    private var averageReviews: Double? = null

    /** A copy whose modifiers can be changed without touching the catalogue product. */
    constructor(p: Product) : this() {
        id = p.id; name = p.name; categoryId = p.categoryId; categoryName = p.categoryName
        price = p.price; productPrice = p.productPrice; discountValue = p.discountValue
        amount = p.amount; check = p.check; wishCheck = p.wishCheck; visible = p.visible
        isDiscount = p.isDiscount; banner = p.banner; link = p.link; programId = p.programId
        needAwardsCount = p.needAwardsCount; storageLeftovers = p.storageLeftovers
        averageReviews = p.averageReviews
        modifiers = p.modifiers.map { it.copy() }
        groupModifiers = p.groupModifiers.map { it.copy(modifiers = it.modifiers.map { m -> m.copy() }) }
    }

    fun setAverageReviews(value: Double) {
        averageReviews = value
    }

    fun getAverageReviews() = averageReviews

    fun hasModifications() = modifiers.isNotEmpty() || groupModifiers.isNotEmpty()

    fun hasStorageLeftovers() = storageLeftovers != NOT_TRACKED

    companion object {
        const val NOT_TRACKED = Double.MAX_VALUE
    }
}
