/*
 * A delivery terminal: id, address, active flag, storage ids, and coordinates that default to 0.0.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryTerminal {
    var id: String? = null
    var address: String? = null
    var active: Boolean? = null
    var storagesIds: List<String>? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
