/*
 * A banner's URL and availability flag; the defaults let Gson fill absent fields.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities

class Banner(val url: String = "", val available: Boolean = false)
