/*
 * Builds the POST on a room's invitation path that targets one invitee. POST sets it apart from
 * the PUT-based accept, decline and receive requests and the DELETE-based cancel request, which
 * all use the same path. The reply type is RoomSentInvitationResponse.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class RoomSentInvitationRequest(roomId: String, private val inviteeId: String) : RoomRequest(), Respondable<RoomSentInvitationResponse> {
    override val path: String = "/v1/rooms/$roomId/invitation"
    override val httpMethod = HttpRequestMethod.POST
    override val responseClass = RoomSentInvitationResponse::class.java
    override var isAuthRequired: Boolean = false

    /**
     * The body holds only invitee_id, with no action field.
     */
    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            // For invitee u2 the body is {"invitee_id":"u2"}.
            addProperty("invitee_id", inviteeId)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
