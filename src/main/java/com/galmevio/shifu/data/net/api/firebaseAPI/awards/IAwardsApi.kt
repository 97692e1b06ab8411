/*
 * Reads the award rules and one user's award state, keyed by phone in the path. The PUT replaces
 * that user's whole record with the given body. In Firebase's REST form, the POST to
 * receivedMedals appends the count as a new child under a generated key rather than overwriting a
 * total.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.awards

import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface IAwardsApi {
    @get:GET("awards/info.json")
    val info: Single<AwardsInfo>

    @GET("awards/users/{phone}.json")
    fun getUserAwardsInfo(@Path("phone") phone: String): Single<UserAwardsInfo>

    @PUT("awards/users/{phone}.json")
    fun setUserAwardsInfo(@Path("phone") phone: String, @Body info: UserAwardsInfo): Completable

    @POST("awards/receivedMedals.json")
    fun addReceivedMedals(@Body count: Int): Completable
}
