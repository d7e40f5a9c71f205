/*
 * Gson writes the annotated names. toString lower-cases the constant name with the root locale, so
 * PEER_CONNECTION_SWITCH gives peer_connection_switch, matching its annotation.
 */
package com.sendbird.calls.internal.model

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * A feature a client reports in its dial and accept; on the wire it is the lower-case name.
 */
enum class Capability {
    @SerializedName("hold") HOLD,
    @SerializedName("peer_connection_switch") PEER_CONNECTION_SWITCH;

    override fun toString(): String {
        return super.toString().lowercase(Locale.ROOT)
    }
}
