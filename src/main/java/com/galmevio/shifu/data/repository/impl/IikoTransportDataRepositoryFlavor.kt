/*
 * Turns a PostOrderData into the CreateOrderBody sent for a new order. createOrderNew first may
 * clear the delivery terminal, then builds a payment list: one money payment and, when enabled,
 * one bonus payment. Last, it maps the products, address and user into the Order. It reads the
 * inherited constants for the payment type ids, the order type ids and the feature flags.
 */
package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.AuthInfo
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.Address
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrderBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.Customer
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.DeliveryPoint
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.Item
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.Order
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.Payment
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.PaymentAdditionalData
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.view.utils.TimeParser
import com.galmevio.shifu.view.utils.constants.PaymentMethods

class IikoTransportDataRepositoryFlavor : IikoTransportDataRepository(){

    /**
     * Writes to the deliveryId of the PostOrderData passed in, so the caller sees that change
     * after the call.
     */
    override fun createOrderNew(
        postOrderData: PostOrderData,
        additionalDataAsString: Boolean,
        authInfo: AuthInfo
    ): CreateOrderBody {
        // Must run before the body is built: terminalGroupId reads deliveryId?.terminalID, so with
        // this flag on the request has no terminal group.
        if (constants.app.terminalAsNullToIiko) postOrderData.deliveryId = null
        val phone = postOrderData.user.phone
        //парсим PayMethods
        val payments = mutableListOf<Payment>()
        // A money payment is added only above 0.01, so an order paid fully by bonuses (money 0.0)
        // gets no cash or card entry.
        if (postOrderData.money > .01)
            payments.add(
                Payment(
                    isExternal = postOrderData.payState,
                    paymentTypeKind = when (postOrderData.payMethod) {
                        PaymentMethods.CARD -> constants.paymentTypesIds.cardPaymentId
                        PaymentMethods.CASH -> constants.paymentTypesIds.cashPaymentId
                        // CASH_OR_CARD is sent with the cash payment type id.
                        PaymentMethods.CASH_OR_CARD -> constants.paymentTypesIds.cashPaymentId
                        PaymentMethods.CARD_AT_POINT -> constants.paymentTypesIds.cardAtPointPaymentId
                        PaymentMethods.CARD_FOR_COURIER -> constants.paymentTypesIds.cardCourierPaymentId
                    },
                    paymentType = when (postOrderData.payMethod) {
                        // Only CARD and CARD_FOR_COURIER are labelled "Card". CASH, CASH_OR_CARD
                        // and CARD_AT_POINT fall into else and get "Cash", even though
                        // CARD_AT_POINT carries its own type id.
                        PaymentMethods.CARD, PaymentMethods.CARD_FOR_COURIER -> "Card"
                        else -> "Cash"
                    },
                    sum = postOrderData.money
                )
            )

        if (postOrderData.bonuses > .0) {
            // When isIikoCard is false, bonusPaymentId is null and the let below is skipped, so
            // the bonuses are left out of the payments.
            val bonusPaymentId = if (constants.isIikoCard)
                constants.paymentTypesIds.bonusPaymentId
            else null

            bonusPaymentId?.let {
                // The bonus payment identifies the customer by the raw phone with method "PHONE",
                // and it is never external.
                payments.add(
                    Payment(
                        additionalData = PaymentAdditionalData(
                            typeName = "IikoCard",
                            number = phone,
                            method = "PHONE"
                        ),
                        isExternal = false,
                        paymentTypeKind = bonusPaymentId,
                        sum = postOrderData.bonuses,
                        paymentType = "IikoCard"
                    )
                )
            }
        }
        //парсим Conditions
        val conditions = mutableListOf<String>()
        postOrderData.conditionsIds?.let { conditions.addAll(it) }

        //добавляем другие id
        conditions.addAll(postOrderData.products.map { it.programId }.filter { it.isNotEmpty() })
        // Delivery orders get deliveryOrderTypeId and a DeliveryPoint; pickup orders get
        // pickUpOrderTypeId and a null point. The phone gets a "+" prefix, so "79001234567" is
        // sent as "+79001234567". ":00.000" is appended to the converted date to form
        // completeBefore.
        return CreateOrderBody(
            organizationId = authInfo.organisationId,
            terminalGroupId = postOrderData.deliveryId?.terminalID,
            order = Order(
                orderTypeId =
                if (postOrderData.isDelivery)
                    constants.deliveryOrderTypeId
                else
                    constants.pickUpOrderTypeId,

                items = postOrderData.products.map {
                    // Each product becomes an Item in the same order as the products list.
                    Item.from(it)
                },
                phone = "+$phone",
                comment = postOrderData.comment,
                completeBefore = TimeParser.convertTime(postOrderData.date) + ":00.000",
                payments = payments,
                deliveryPoint =
                if (postOrderData.isDelivery)
                    DeliveryPoint(
                        address = Address.from(postOrderData.address)
                    )
                else
                    null,
                customer = Customer(
                    id = postOrderData.user.id,
                    name = postOrderData.user.firstName,
                    surname = postOrderData.user.lastName
                )
            )
        )
    }

}
