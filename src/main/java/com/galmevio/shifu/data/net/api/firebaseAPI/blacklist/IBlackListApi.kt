package com.galmevio.shifu.data.net.api.firebaseAPI.blacklist

import com.galmevio.shifu.view.utils.TextHelper
import io.reactivex.Single
import retrofit2.http.GET

interface IBlackListApi {
    @get:GET("blackList/text.json")
    val text: Single<String>

    @GET("blackList/phoneNumbers.json")
    fun phoneNumbers(): Single<Map<String, Boolean>>

    /** Blacklist keys are "+" and the number's digits. */
    fun isUserInBlackList(number: String): Single<Boolean> =
        phoneNumbers().map { it["+" + TextHelper.formatPhoneNumber(number)] == true }
}
