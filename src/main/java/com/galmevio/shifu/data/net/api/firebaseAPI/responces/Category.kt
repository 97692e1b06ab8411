/*
 * The catalogue part of the settings record, parsed by Gson. Each list stays null when absent from
 * the JSON, except stopList, which starts empty.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/** Catalogue settings: product and category id lists. */
class Category {
    var defaultProducts: List<String>? = null
    var categoriesOrder: List<String>? = null
    var additionalProducts: List<String>? = null
    var hiddenProducts: List<String>? = null
    var hiddenCategories: List<String>? = null
    var filterIngredientsList: List<String>? = null
    var wrongIngredientslist: List<String>? = null
    var categoriesDrawable: Map<String, String>? = null
    var stopList: List<String> = emptyList()
}
