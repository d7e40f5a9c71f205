/*
 * Builds the signaling command that withdraws ICE candidates from a call and lists each candidate
 * in a JSON array.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.model.Candidate
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class RemoveCandidatesRequest(
    private val callId: String,
    private val candidates: List<Candidate>,
    peerConnectionId: String?
) : SignalingRequest(
    Constants.TYPE_REMOVE_CANDIDATES,
    peerConnectionId
) {
    override val payload: JsonObject
        get() = JsonObject().also { jsonObject ->
            jsonObject.addProperty("call_id", callId)
            // Added directly, so a null id is stored as JsonNull instead of being left out.
            jsonObject.addProperty("peer_connection_id", peerConnectionId)

            // Candidates keep their list order, and an empty list still produces an empty
            // candidates array.
            JsonArray().also { jsonArray ->
                candidates.forEach { candidate ->
                    jsonArray.add(candidate.toJsonObject())
                }
            }.run {
                jsonObject.add("candidates", this)
            }
        }
}
