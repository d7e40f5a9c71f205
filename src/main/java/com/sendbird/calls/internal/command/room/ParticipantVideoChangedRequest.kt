/*
 * Reports a participant's video state as a body with one boolean key, on. Path and httpMethod are
 * lateinit and must be assigned before use, since reading them first throws. The reply type is
 * ParticipantVideoChangedResponse.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class ParticipantVideoChangedRequest : RoomRequest(), Respondable<ParticipantVideoChangedResponse> {
    override lateinit var path: String
    override lateinit var httpMethod: HttpRequestMethod
    override val responseClass = ParticipantVideoChangedResponse::class.java
    override var isAuthRequired: Boolean = false

    /**
     * Defaults to false, which gives {"on":false} when it is left unchanged.
     */
    private var on: Boolean = false

    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            addProperty("on", on)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
