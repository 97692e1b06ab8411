/*
 * Fetches the banner list from banners.json through the shared Firebase client.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.promotions

import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import io.reactivex.Single
import retrofit2.http.GET

interface IPromotionsApi {
    @GET("banners.json")
    fun banners(): Single<List<Banner>>
}
