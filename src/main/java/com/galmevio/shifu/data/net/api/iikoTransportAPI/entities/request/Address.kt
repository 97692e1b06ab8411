/*
 * Builds the iiko delivery address from the app's order address. The city moves into the street
 * object and apartment becomes flat; the other fields pass through unchanged.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address as OrderAddress

class Address(val street: Street, val house: String, val flat: String, val entrance: String, val floor: String) {
    class Street(val name: String, val city: String)

    companion object {
        fun from(address: OrderAddress) =
            Address(Street(address.street, address.city), address.home, address.apartment, address.entrance, address.floor)
    }
}
