package com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities

/** Awards: each is received after ordersCount orders; productsPrices gives the awards a product costs. */
class AwardsInfo {
    var availableAwards: List<Award> = emptyList()
    var productsPrices: Map<String, Int>? = null

    class Award(val id: String = "", val ordersCount: Int = 0)
}
