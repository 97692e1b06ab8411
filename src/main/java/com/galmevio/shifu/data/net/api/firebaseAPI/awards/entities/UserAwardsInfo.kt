/*
 * A user's award balance and received award ids; the defaults let Gson build it when fields are
 * missing.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities

class UserAwardsInfo(var balance: Int = 0, var receivedAwards: List<String> = emptyList())
