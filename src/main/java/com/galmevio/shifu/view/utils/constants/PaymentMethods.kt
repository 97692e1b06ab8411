/*
 * Lists the payment choices an order form can offer.
 */
package com.galmevio.shifu.view.utils.constants

enum class PaymentMethods { CARD, CASH, CASH_OR_CARD, CARD_AT_POINT, CARD_FOR_COURIER }
