/*
 * Gson maps the constants to and from the lower-case JSON strings all and relay.
 */
package com.sendbird.calls.internal.model

import com.google.gson.annotations.SerializedName

/**
 * Which ICE candidates a TURN credential allows: all of them, or relayed ones only.
 */
enum class TransportPolicy {
    @SerializedName("all") ALL,
    @SerializedName("relay") RELAY
}
