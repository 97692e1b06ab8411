package com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface

import com.galmevio.shifu.data.net.api.apiIThinkers.pojo.IThinkersOrder
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** The reserve server that keeps orders paid by card. */
interface IThinkersAPI {
    @POST("orders")
    fun addOrder(@Body order: IThinkersOrder): Single<Map<String, Any>>

    companion object {
        /** One part of the order text a line. */
        @JvmStatic
        fun formatMgs(msg: String) = msg.replace(", ", ",\n")
    }
}
