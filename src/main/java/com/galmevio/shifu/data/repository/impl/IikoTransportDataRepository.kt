/*
 * Implements the repository over IikoTransportApi. Each operation first calls auth() for a fresh
 * access token, then sends its request with that token and the organization id. No token is
 * cached, so every operation makes two requests. Subclasses supply createOrderNew, which builds
 * the order body: postOrder sends that body to iiko, while createOrderForReserveServer only
 * returns it.
 */
package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.net.api.iikoTransportAPI.IikoTransportApi
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.AuthInfo
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrderBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.Order
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.OrderResponse
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import com.google.gson.Gson
import io.reactivex.Single

/** The repository over the iiko Transport API; a flavor builds the order body. */
abstract class IikoTransportDataRepository : IDataRepository {
    protected val constants: Constants = Constants.getInstance()
    /**
     * Resolved from KodeinX.kodein during construction, so the container must already be assigned
     * when a repository is built.
     */
    private val api: IikoTransportApi = KodeinX.kodein.instance()

    abstract fun createOrderNew(postOrderData: PostOrderData, additionalDataAsString: Boolean, authInfo: AuthInfo): CreateOrderBody

    /**
     * The token comes from the answer's "token" field with "Bearer " prefixed; the organization id
     * comes from constants, not from the answer. If the field is missing, the Single fails with an
     * error.
     */
    private fun auth(): Single<AuthInfo> = api.accessToken(mapOf("apiLogin" to constants.app.iikoApiLogin))
        .map { AuthInfo(constants.app.iikoOrganizationId, "Bearer " + it["token"].asString) }

    private fun byPhone(auth: AuthInfo, phone: String) = mapOf("organizationId" to auth.organisationId, "phone" to phone)

    override val products
        get() = auth().flatMap { api.nomenclature(it.token, mapOf("organizationId" to it.organisationId)) }
            .flattenAsObservable { it.products }

    /**
     * Flattens the orders of every organization in the answer into one list and parses each
     * entry's "order" object into Order. For example, organizations with 1 and 2 orders give 3
     * orders.
     */
    override fun getMyOrders(phone: String): Single<List<Order>> = auth()
        .flatMap { api.ordersByPhone(it.token, byPhone(it, phone)) }
        .map { answer ->
            answer["ordersByOrganizations"].asJsonArray.flatMap { it.asJsonObject["orders"].asJsonArray }
                .map { Gson().fromJson(it.asJsonObject["order"], Order::class.java) }
        }

    /**
     * Fields missing from the answer become null. The balance is the first wallet's balance, or
     * 0.0 when no wallet is present.
     */
    override fun getUser(phone: String): Single<User> = auth()
        .flatMap { api.customer(it.token, byPhone(it, phone)) }
        .map { customer ->
            val wallet = customer["walletBalances"]?.asJsonArray?.firstOrNull()?.asJsonObject
            User(phone, customer["id"]?.asString, customer["name"]?.asString, customer["surname"]?.asString, wallet?.get("balance")?.asDouble ?: 0.0)
        }

    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<CreateOrderBody> =
        auth().map { createOrderNew(postOrderData, false, it) }

    /**
     * Builds the body with the fresh token's organization, posts it, and reports success with the
     * id taken from orderInfo; an answer without that id fails the Single instead.
     */
    override fun postOrder(postOrderData: PostOrderData): Single<OrderResponse> = auth()
        .flatMap { api.createDelivery(it.token, createOrderNew(postOrderData, false, it)) }
        .map { OrderResponse(true, postOrderData, it["orderInfo"].asJsonObject["id"].asString) }
}
