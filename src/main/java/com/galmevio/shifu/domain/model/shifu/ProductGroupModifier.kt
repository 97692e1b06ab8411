/*
 * A named modifier group; Product's copy constructor copies every inner modifier.
 */
package com.galmevio.shifu.domain.model.shifu

data class ProductGroupModifier(var modifierId: String? = null, var name: String? = null, var modifiers: List<ProductModifier> = emptyList())
