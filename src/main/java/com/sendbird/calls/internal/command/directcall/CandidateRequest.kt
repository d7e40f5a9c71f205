/*
 * Sends one candidate for a call as a signaling message. The message holds the call id, the peer
 * connection id and the candidate in its own toJsonObject form.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.model.Candidate
import com.google.gson.JsonObject

internal class CandidateRequest(
    private val callId: String,
    private val candidate: Candidate,
    peerConnectionId: String?
) : SignalingRequest(Constants.TYPE_CANDIDATE, peerConnectionId) {

    override val payload: JsonObject
        get() {
            val payload = JsonObject()

            payload.addProperty("call_id", callId)
            // A null peer connection id is written as a JSON null.
            payload.addProperty("peer_connection_id", peerConnectionId)
            payload.add("candidate", candidate.toJsonObject())

            return payload
        }

}
