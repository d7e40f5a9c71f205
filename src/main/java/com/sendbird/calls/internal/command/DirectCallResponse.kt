/*
 * Base for direct-call replies; Gson fills requestId from request_id, which parseCmdCommand copies
 * into the payload, and getCommand returns the subclass's cmd.
 */
package com.sendbird.calls.internal.command

import com.google.gson.annotations.SerializedName

internal abstract class DirectCallResponse(
    private val command: String,
    private val type: String
) : ApiResponse, WebSocketResponse {
    private val version = 1

    @SerializedName("request_id")
    override val requestId: String = ""

    override fun getCommand() = command
}
