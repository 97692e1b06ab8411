package com.galmevio.shifu.domain.model.shifu

/** balance: the user's bonuses. */
class User(var phone: String = "", var id: String? = null, var firstName: String? = null, var lastName: String? = null, var balance: Double = 0.0)
