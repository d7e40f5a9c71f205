/*
 * Builds an authenticated PUT request that sends a new SDP for one endpoint of a room participant
 * and is answered with an UpdateEndpointResponse.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class UpdateEndpointRequest(
    private val roomId: String,
    private val participantId: String,
    private val endpointId: String,
    private val sdp: String
) : RoomRequest(), Respondable<UpdateEndpointResponse> {

    override val responseClass: Class<UpdateEndpointResponse>
        get() = UpdateEndpointResponse::class.java

    override val httpMethod: ApiRequest.HttpRequestMethod
        get() = ApiRequest.HttpRequestMethod.PUT

    /**
     * The three ids go into the path exactly as given, with no encoding done here.
     */
    override val path: String
        get() = "/v1/rooms/$roomId/participants/$participantId/endpoints/$endpointId"

    override val isAuthRequired: Boolean
        get() = true

    /**
     * The body is a JSON object holding only the sdp string, serialized with the shared Gson
     * instance.
     */
    override fun toJson(): String =
        CommandFactory.gson.toJson(JsonObject().apply {
            addProperty("sdp", sdp)
        })
}
