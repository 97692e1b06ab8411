package com.galmevio.shifu.epayments.wayforpay

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** The card payment provider: charges an order's sum and answers the transaction status. */
interface WayForPayInterface {
    @POST("charge")
    fun charge(@Body charge: Map<String, @JvmSuppressWildcards Any>): Single<Map<String, Any>>
}
