/*
 * Describes the authenticated DELETE that removes one endpoint of a participant in a room. It does
 * not override toJson and exposes a request id fixed at construction.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.sendbird.calls.internal.util.generateRequestId

internal class DeleteEndpointRequest(
    roomId: String,
    participantId: String,
    private val endpointId: String
) : RoomRequest(), Respondable<DeleteEndpointResponse> {
    /**
     * Example: room r1, participant p1 and endpoint e1 give
     * /v1/rooms/r1/participants/p1/endpoints/e1.
     */
    override val path: String = "/v1/rooms/${roomId}/participants/${participantId}/endpoints/${endpointId}"
    override val httpMethod = HttpRequestMethod.DELETE
    override val responseClass = DeleteEndpointResponse::class.java
    override val isAuthRequired: Boolean = true

    // Generated once when the request is created
    private val requestId = generateRequestId()

    /**
     * Returns the stored value, so every call on one instance yields the same id, while a new
     * instance calls generateRequestId again.
     */
    override fun getRequestId(): String {
        return requestId
    }
}
