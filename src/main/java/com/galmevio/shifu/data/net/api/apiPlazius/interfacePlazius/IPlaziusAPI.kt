/*
 * Declares an interface with no members, so implementing it adds no obligations.
 */
package com.galmevio.shifu.data.net.api.apiPlazius.interfacePlazius

interface IPlaziusAPI
