/*
 * Base for direct-call pushes, typed as both FCM and WebSocket pushes. Gson fills callId,
 * messageId and deliveryInfo from the payload built in CommandFactory.parseCmdCommand, where
 * message_id and delivery_info are copied in from the envelope.
 */
package com.sendbird.calls.internal.command

import com.sendbird.calls.internal.model.DeliveryInfo
import com.google.gson.annotations.SerializedName

internal abstract class DirectCallPushCommand(
    private val command: String,
    private val type: String
) : FcmPushCommand, WebSocketPushCommand {
    private val version = 1

    @SerializedName("call_id")
    var callId: String = ""
    @SerializedName("message_id")
    override val messageId: String = ""
    @SerializedName("delivery_info")
    var deliveryInfo: DeliveryInfo? = null
        private set
}
