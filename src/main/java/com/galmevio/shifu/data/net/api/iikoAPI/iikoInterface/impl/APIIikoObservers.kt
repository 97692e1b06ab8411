/*
 * Declares a class with no members and no constructor parameters.
 */
package com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.impl

class APIIikoObservers
