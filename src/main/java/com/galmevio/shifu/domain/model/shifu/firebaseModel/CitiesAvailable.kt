/*
 * A city name, an order-available flag and a spot id, compared by value.
 */
package com.galmevio.shifu.domain.model.shifu.firebaseModel

data class CitiesAvailable(val name: String, val orderAvailable: Boolean, val spotId: String)
