/*
 * Entered once the peer connection reports connected. It tells the owner whether this was a first
 * connection or a reconnection and turns a later disconnect into a connection failure on the
 * context. For endpoints that send media, it also informs the server. A close from this state
 * moves on to closing.
 */
package com.sendbird.calls.internal.room.endpoint.state

import com.sendbird.calls.internal.command.room.RoomConnectedRequest
import com.sendbird.calls.internal.pc.PeerConnectionClientEvent

internal class EndpointConnectedState(
    private val context: EndpointStateContext,
    private val reconnect: Boolean
) : EndpointState {
    override val stateName: String = EndpointConnectedState::class.java.simpleName

    private fun sendConnectedRequest() {
        // Receive-only endpoints skip the request, and so does an endpoint without an id; the
        // request is sent without a response handler.
        if (context.endpoint.audioDirection.isSendable() || context.endpoint.videoDirection.isSendable()) {
            context.endpoint.endpointId?.also { endpointId ->
                context.roomContext.commandSender.send(
                    RoomConnectedRequest(
                        context.roomContext.roomId,
                        context.roomContext.localParticipant.participantId,
                        endpointId
                    ),
                    null
                )
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The reconnect flag is passed on from the connecting state and picks which of the two
        // handlers is called.
        if (reconnect) {
            val endpoint = context.endpoint
            endpoint.reconnectedHandler?.invoke(endpoint)
        } else {
            val endpoint = context.endpoint
            endpoint.connectedHandler?.invoke(endpoint)
        }
        context.endpoint.peerConnectionClient.eventListener = object : PeerConnectionClientEvent() {
            override fun onDisconnected() {
                context.onConnectionFailed()
            }
        }
        sendConnectedRequest()
    }

    override fun close(deleteRemote: Boolean) {
        context.setState(EndpointClosingState(context, deleteRemote))
    }
}
