/*
 * A product id with its description text, one entry of descriptions.json.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DescItem(val id: String, val description: String)
