/*
 * Lists the back ends an order can go to; Constants.serverType starts as IIKO, which isIiko
 * checks.
 */
package com.galmevio.shifu.view.utils.constants

enum class ServerTypes { SMART_TOUCH, IIKO }
