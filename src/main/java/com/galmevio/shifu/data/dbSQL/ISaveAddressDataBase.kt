/*
 * Declares an interface with no members, so implementing it adds no obligations.
 */
package com.galmevio.shifu.data.dbSQL

interface ISaveAddressDataBase
