/*
 * Holds mutable switches and iiko login values that are reached through Constants.app;
 * CardPaymentTest flips useServerForSendOrders and then restores it.
 */
package com.galmevio.shifu.view.utils.constants

/** Build-time switches of this app. */
class AppConfig {
    var useServerForSendOrders: Boolean = true
    var enablePushNotifications: Boolean = true
    var storageLeftovers: Boolean = true
    var terminalAsNullToIiko: Boolean = false
    var iikoApiLogin: String = "shifu-android"
    var iikoOrganizationId: String = "7d2a5a43-0b0b-4f6e-9d1e-5b9f0c1e2a11"
}
