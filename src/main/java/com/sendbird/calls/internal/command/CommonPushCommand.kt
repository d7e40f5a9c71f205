/*
 * Base for common push commands, typed as both FCM and WebSocket pushes; Gson fills messageId from
 * message_id, while command and type come from the subclass.
 */
package com.sendbird.calls.internal.command

import com.google.gson.annotations.SerializedName

internal abstract class CommonPushCommand(
    private val command: String,
    private val type: String
) : FcmPushCommand, WebSocketPushCommand {
    private val version = 1

    @SerializedName("message_id")
    override val messageId: String = ""
}
