package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class RoomAcceptedInvitationRequest : RoomRequest(), Respondable<RoomAcceptedInvitationResponse> {
    override lateinit var path: String
    override lateinit var httpMethod: HttpRequestMethod
    override val responseClass = RoomAcceptedInvitationResponse::class.java
    override var isAuthRequired: Boolean = false

    private lateinit var inviterId: String

    /**
     * inviterId must be set before this runs or the lateinit read throws; the ACCEPT action is
     * what separates this body from the decline one.
     */
    override fun getRequestId(): String {
        val jsonObject = JsonObject().apply {
            addProperty("action", RoomInvitationAction.ACCEPT.getAction())
            addProperty("inviter_id", inviterId)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
