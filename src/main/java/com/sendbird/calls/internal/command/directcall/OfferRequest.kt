/*
 * Builds the signaling offer that carries an SDP for a call and can be tied to a peer connection.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.util.addIfNotNull
import com.google.gson.JsonObject

internal class OfferRequest(
    private val callId: String,
    private val sdp: String,
    peerConnectionId: String?
) : SignalingRequest(
    Constants.TYPE_OFFER,
    peerConnectionId
) {

    override val payload: JsonObject
        get() = JsonObject().also { jsonObject ->
            jsonObject.addProperty("call_id", callId)
            jsonObject.addProperty("sdp", sdp)

            // peerConnectionId is the value passed up to SignalingRequest and may be null.
            jsonObject.addIfNotNull("peer_connection_id", peerConnectionId)
        }
}
