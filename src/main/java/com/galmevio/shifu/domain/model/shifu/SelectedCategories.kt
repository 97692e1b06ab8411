/*
 * An immutable category id and name with a selected flag.
 */
package com.galmevio.shifu.domain.model.shifu

class SelectedCategories(val categoryId: String, val categoryName: String, val selected: Boolean)
