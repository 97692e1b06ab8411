package com.galmevio.shifu.exceptions.blacklist

/** The stored number is on the blacklist; msg is the block text to show. */
class UserBlockedException(val msg: String) : Exception(msg)
