/*
 * One modifier; the ordering presenter adds price times amount per line.
 */
package com.galmevio.shifu.domain.model.shifu

data class ProductModifier(var modifierId: String? = null, var name: String? = null, var price: Double = 0.0, var amount: Int = 0)
