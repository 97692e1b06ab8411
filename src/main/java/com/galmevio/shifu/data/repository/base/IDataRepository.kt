/*
 * The ordering-server operations the app uses, all as Rx sources. products emits the catalogue one
 * product at a time, while orders and user data are looked up by phone. An order can be built as a
 * body for the reserve server or posted to the server for a response.
 */
package com.galmevio.shifu.data.repository.base

import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrderBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.Order
import com.galmevio.shifu.domain.model.shifu.OrderResponse
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.User
import io.reactivex.Observable
import io.reactivex.Single

/** The ordering server: catalogue, users, their orders, and new orders. */
interface IDataRepository {
    val products: Observable<Product>

    fun getMyOrders(phone: String): Single<List<Order>>

    fun getUser(phone: String): Single<User>

    fun createOrderForReserveServer(postOrderData: PostOrderData): Single<CreateOrderBody>

    fun postOrder(postOrderData: PostOrderData): Single<OrderResponse>
}
