package com.galmevio.shifu.exceptions.ordering

/** The basket holds pizza and the pizza terminal is too far from the delivery address. */
class PizzaDeliveryException : RuntimeException()
