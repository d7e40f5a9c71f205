/*
 * Holds an ICE candidate under the snake_case field names its JSON uses. toJsonObject serializes
 * it through the shared CommandFactory Gson instance, which honours those names.
 */
package com.sendbird.calls.internal.model

import com.sendbird.calls.internal.command.CommandFactory
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * One ICE candidate as signaling carries it.
 */
class Candidate(
    @SerializedName("sdp") val sdp: String = "",
    @SerializedName("sdp_mid") val sdpMid: String? = null,
    @SerializedName("sdp_m_line_index") val sdpMLineIndex: Int = 0
) {
    fun toJsonObject(): JsonObject = CommandFactory.gson.toJsonTree(this).asJsonObject
}
