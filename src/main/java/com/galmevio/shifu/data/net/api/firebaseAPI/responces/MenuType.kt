/*
 * A menu type's id and the category ids it lists.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class MenuType(val id: String? = null, val categoriesIds: List<String> = emptyList())
