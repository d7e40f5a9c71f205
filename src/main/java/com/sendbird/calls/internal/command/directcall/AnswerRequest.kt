/*
 * Builds the signaling answer for a call, carrying the call id, the SDP text and the peer
 * connection id kept by SignalingRequest.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.google.gson.JsonObject

internal class AnswerRequest(
    private val callId: String,
    private val sdp: String,
    peerConnectionId: String?
) : SignalingRequest(Constants.TYPE_ANSWER, peerConnectionId) {

    override val payload: JsonObject
        get() {
            val payload = JsonObject()

            payload.addProperty("call_id", callId)
            payload.addProperty("sdp", sdp)
            // A null peerConnectionId is written by Gson as a JSON null, not left out.
            payload.addProperty("peer_connection_id", peerConnectionId)

            return payload
        }

}
