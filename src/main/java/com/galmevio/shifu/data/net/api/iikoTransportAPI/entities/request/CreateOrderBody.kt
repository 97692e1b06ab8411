/*
 * The top-level iiko order body: organization, optional terminal group, and the order itself.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

class CreateOrderBody(val organizationId: String, val terminalGroupId: String?, val order: Order)
