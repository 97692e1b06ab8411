/*
 * The customer fields of an iiko order, each of which may be null.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

class Customer(val id: String?, val name: String?, val surname: String?)
