package com.galmevio.shifu.notification.utils

/** What an opened push asked for: a product to show, or the push history list. */
object PushNotificationUtil {
    var productId: String? = null
    var openPushNotificationList: Boolean = false
}
