/*
 * Declares the iiko Transport endpoints used through the iiko/api/1/ client from App. access_token
 * takes the API login and returns a token. Every other call takes that token in the Authorization
 * header and the organization id in its body. Apart from nomenclature, responses stay raw
 * JsonObjects that the repository reads by key.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI

import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrderBody
import com.galmevio.shifu.domain.model.shifu.Product
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** iiko Transport API, version 1. */
interface IikoTransportApi {
    @POST("access_token")
    fun accessToken(@Body body: Map<String, String>): Single<JsonObject>

    @POST("nomenclature")
    fun nomenclature(@Header("Authorization") auth: String, @Body body: Map<String, String>): Single<Nomenclature>

    @POST("loyalty/iiko/customer/info")
    fun customer(@Header("Authorization") auth: String, @Body body: Map<String, String>): Single<JsonObject>

    @POST("deliveries/by_delivery_date_and_phone")
    fun ordersByPhone(@Header("Authorization") auth: String, @Body body: Map<String, String>): Single<JsonObject>

    @POST("deliveries/create")
    fun createDelivery(@Header("Authorization") auth: String, @Body body: CreateOrderBody): Single<JsonObject>

    class Nomenclature(val products: List<Product> = emptyList())
}
