/*
 * Wraps an address as the delivery point of an iiko order.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

class DeliveryPoint(val address: Address)
