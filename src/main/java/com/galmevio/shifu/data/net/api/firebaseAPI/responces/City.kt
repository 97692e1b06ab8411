/*
 * One city entry of the settings record, parsed by Gson, covering ordering, payment options,
 * address, delivery zones, terminals and menu types. Fields absent from the JSON stay null. The
 * exceptions are orderAvailable, which stays false, and deliveryTerminals, which stays an empty
 * list.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class City {
    var name: String? = null
    var orderAvailable: Boolean = false
    var spot_id: String? = null
    var orderLimit: Double? = null
    var showDeliveryInfo: Boolean? = null
    var cash: Boolean? = null
    var cashOrCardForPickup: Boolean? = null
    var street: String? = null
    var home: String? = null
    var isCallMeCheckBoxEnabled: Boolean? = null
    var addressLocation: String? = null
    var firNotificationKey: String? = null
    var workingHours: String? = null
    var brandId: String? = null
    var checkStreet: Boolean? = null
    var hideCardPaymentForCategoriesId: List<String>? = null
    var mapDeliveryZone: String? = null
    var menuTypes: List<MenuType>? = null
    var deliveryZone: List<DeliveryZone>? = null
    var categoriesStock: List<String>? = null
    var address: String? = null
    var deliveryTerminals: List<DeliveryTerminal> = emptyList()
    var storagesIds: List<String>? = null
}
