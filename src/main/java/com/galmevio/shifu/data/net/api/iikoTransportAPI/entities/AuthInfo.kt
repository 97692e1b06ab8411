package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities

/** An access token of the iiko Transport API and the organization it works for. */
class AuthInfo(val organisationId: String, val token: String)
