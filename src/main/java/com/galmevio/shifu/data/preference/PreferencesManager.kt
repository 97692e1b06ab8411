/*
 * Keeps each setting under its own key in the private SharedPreferences file "shifu". Setters
 * commit with apply, so reads see the new value at once while the disk write happens in the
 * background. The two non-null properties return an empty string when nothing is stored.
 */
package com.galmevio.shifu.data.preference

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager(context: Context) : IPreferencesManager {
    private val prefs: SharedPreferences = context.getSharedPreferences("shifu", Context.MODE_PRIVATE)

    override var pointStoreId: String?
        get() = prefs.getString("pointStoreId", null)
        set(value) = prefs.edit().putString("pointStoreId", value).apply()
    override var userNumber: String
        get() = prefs.getString("userNumber", "")!!
        set(value) = prefs.edit().putString("userNumber", value).apply()
    override var telegramLogFromInstance: String?
        get() = prefs.getString("telegramLogFromInstance", null)
        set(value) = prefs.edit().putString("telegramLogFromInstance", value).apply()
    override var userCityName: String
        get() = prefs.getString("userCityName", "")!!
        set(value) = prefs.edit().putString("userCityName", value).apply()
    override var menuTypeId: String?
        get() = prefs.getString("menuTypeId", null)
        set(value) = prefs.edit().putString("menuTypeId", value).apply()

    override fun clearAll(context: Context) {
        // Removes every key in the file, so all properties go back to null or an empty string.
        prefs.edit().clear().apply()
    }
}
