/*
 * Describes the authenticated POST to an endpoint's connected path, keyed by room, participant and
 * endpoint ids. It generates one request id per instance and does not override toJson.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.sendbird.calls.internal.util.generateRequestId

internal class RoomConnectedRequest(
    roomId: String,
    participantId: String,
    endpointId: String
) : RoomRequest(), Respondable<RoomConnectedResponse> {
    /**
     * Example: r1, p1 and e1 give /v1/rooms/r1/participants/p1/endpoints/e1/connected.
     */
    override val path: String = "/v1/rooms/${roomId}/participants/${participantId}/endpoints/${endpointId}/connected"
    override val httpMethod = HttpRequestMethod.POST
    override val responseClass = RoomConnectedResponse::class.java
    override val isAuthRequired: Boolean = true

    // Generated once when the request is created
    private val requestId = generateRequestId()

    /**
     * Returns the stored id unchanged on every call for this object.
     */
    override fun getRequestId(): String {
        return requestId
    }
}
