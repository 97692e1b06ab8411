/*
 * Fetches descriptions.json as one list. getDescriptionForProducts then emits the items one by one
 * and completes after the last, or emits nothing for an empty list.
 */
package com.galmevio.shifu.data.net.api.posterAPI.deliveryDB

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DescItem
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET

interface IDatabaseDelivery {
    @GET("descriptions.json")
    fun descriptions(): Single<List<DescItem>>

    fun getDescriptionForProducts(): Observable<DescItem> = descriptions().flattenAsObservable { it }
}
