/*
 * Base for direct-call requests, sent as an authenticated POST to /v1/action/direct_call or over
 * the WebSocket. Each instance draws a random UUID request id once at construction, so sending the
 * same object again reuses that id. toJson wraps the subclass's payload in an envelope of version,
 * request_id, cmd and type.
 */
package com.sendbird.calls.internal.command

import com.google.gson.JsonObject

import java.util.UUID

internal abstract class DirectCallRequest(
    private val command: String,
    private val type: String
) : ApiRequest, WebSocketRequest {
    private val version = 1

    override val path: String = "/v1/action/direct_call"

    override val httpMethod = ApiRequest.HttpRequestMethod.POST

    override val isAuthRequired = true

    private val requestId: String = UUID.randomUUID().toString()

    override fun getRequestId() = requestId

    override fun getCommand() = command

    override fun toJson(): String {
        return CommandFactory.gson.toJson(toJsonObject())
    }

    private fun toJsonObject(): JsonObject {
        val obj = JsonObject()
        obj.addProperty("version", version)
        obj.addProperty("request_id", requestId)
        obj.addProperty("cmd", command)
        obj.addProperty("type", type)
        obj.add("payload", payload)
        return obj
    }

    abstract val payload: JsonObject
}
