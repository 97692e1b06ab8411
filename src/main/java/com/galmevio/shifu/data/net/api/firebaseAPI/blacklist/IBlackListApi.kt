package com.galmevio.shifu.data.net.api.firebaseAPI.blacklist

import com.galmevio.shifu.view.utils.TextHelper
import io.reactivex.Single
import retrofit2.http.GET

/** Blocked users (the digits of their numbers) and the text shown to them. */
interface IBlackListApi {
    @get:GET("blackList/text.json")
    val text: Single<String>

    @GET("blockedUsers.json")
    fun blockedUsers(): Single<List<String>>

    fun isUserInBlackList(number: String): Single<Boolean> =
        blockedUsers().map { TextHelper.formatPhoneNumber(number) in it }
}
