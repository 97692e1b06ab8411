/*
 * Names the card payment systems; one constant is declared.
 */
package com.galmevio.shifu.epayments.base

enum class CardPaymentSystem { WAY_FOR_PAY }
