package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/** Blocked numbers ("+" and digits) with their flag, and the text shown to a blocked user. */
class BlackList {
    var phoneNumbers: Map<String, Boolean> = emptyMap()
    var text: String? = null
}
