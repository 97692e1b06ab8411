/*
 * Stored user settings exposed as read-write properties, plus a way to clear them all at once.
 */
package com.galmevio.shifu.data.preference

import android.content.Context

interface IPreferencesManager {
    var pointStoreId: String?
    var userNumber: String
    var telegramLogFromInstance: String?
    var userCityName: String
    var menuTypeId: String?

    fun clearAll(context: Context)
}
