/*
 * Describes an authenticated POST to a participant's alive path in a room. It does not override
 * toJson and carries a request id fixed when the object is built.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.sendbird.calls.internal.util.generateRequestId

internal class RoomAliveRequest(
    roomId: String,
    participantId: String
) : RoomRequest(), Respondable<RoomAliveResponse> {
    /**
     * Example: room r1 and participant p1 give /v1/rooms/r1/participants/p1/alive.
     */
    override val path: String = "/v1/rooms/${roomId}/participants/${participantId}/alive"
    override val httpMethod = HttpRequestMethod.POST
    override val responseClass = RoomAliveResponse::class.java
    override val isAuthRequired: Boolean = true

    // Generated once when the request is created
    private val requestId = generateRequestId()

    /**
     * The same stored id comes back on every call for this instance.
     */
    override fun getRequestId(): String {
        return requestId
    }
}
