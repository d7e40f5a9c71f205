/*
 * Tells the server that the connection for a call is up, under the connection command. It sends
 * the call id, the connection details in IceConnection's own JSON form, and whether this was a
 * reconnect.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallRequest
import com.sendbird.calls.internal.model.IceConnection
import com.google.gson.JsonObject

internal class ConnectedRequest(
    private val callId: String,
    private val iceConnection: IceConnection,
    private val reconnect: Boolean
) : DirectCallRequest(Constants.COMMAND_CONNECTION, Constants.TYPE_CONNECTED) {

    override val payload: JsonObject
        get() {
            val payload = JsonObject()

            payload.addProperty("call_id", callId)
            payload.add("connection", iceConnection.toJsonObject())
            payload.addProperty("reconnect", reconnect)

            return payload
        }

}
