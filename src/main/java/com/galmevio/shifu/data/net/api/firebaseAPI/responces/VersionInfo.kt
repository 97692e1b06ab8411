package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/** The version record: a block flag, an error message, and the newest android version with its update link. */
class VersionInfo {
    var blockApp: Boolean = false
    var androidErrorMessage: String? = null
    var android: String? = null
    var androidUpdateURL: String? = null
    var descriptionAndroid: String? = null
}
