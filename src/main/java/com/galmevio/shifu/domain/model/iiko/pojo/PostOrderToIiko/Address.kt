/*
 * The app's order address, with every field defaulting to an empty string.
 */
package com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko

class Address(
    var city: String = "",
    var street: String = "",
    var home: String = "",
    var entrance: String = "",
    var floor: String = "",
    var apartment: String = ""
)
