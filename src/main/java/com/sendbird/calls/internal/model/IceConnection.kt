/*
 * Writes the candidate type and protocol for both ends under side-prefixed keys, such as
 * local_candidate_type and remote_protocol. A missing candidate passes null values to
 * addJsonValue, so both sides always make the same four calls.
 */
package com.sendbird.calls.internal.model

import com.sendbird.calls.internal.util.addJsonValue
import com.google.gson.JsonObject
import org.webrtc.RTCStats

/**
 * The local and remote ICE candidates of the selected candidate pair.
 */
internal class IceConnection(private val local: RTCStats?, private val remote: RTCStats?) {
    fun toJsonObject(): JsonObject = JsonObject().also { json ->
        for ((side, candidate) in listOf("local" to local, "remote" to remote)) {
            json.addJsonValue("${side}_candidate_type", candidate?.members?.get("candidateType"))
            json.addJsonValue("${side}_protocol", candidate?.members?.get("protocol"))
        }
    }
}
