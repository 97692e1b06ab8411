package com.galmevio.shifu.data.net.api.firebaseAPI.review

import io.reactivex.Single
import retrofit2.http.GET

interface IReviewApi {
    /** Each product's ratings, keyed by product id, then by review. */
    @GET("reviews.json")
    fun reviews(): Single<Map<String, Map<String, Double>>>

    fun getAverageReviews(): Single<Map<String, Double>> =
        reviews().map { reviews -> reviews.mapValues { it.value.values.average() } }
}
