package com.galmevio.shifu.data.utils

import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.Order

object AwardsUtil {
    /** Each award whose order count the user has reached, and has not received yet, adds one to the balance. */
    fun calculateAwards(info: AwardsInfo, user: UserAwardsInfo, orders: List<Order>): UserAwardsInfo {
        val received = info.availableAwards.filter { it.ordersCount <= orders.size && it.id !in user.receivedAwards }
        return UserAwardsInfo(user.balance + received.size, user.receivedAwards + received.map { it.id })
    }
}
