/*
 * Shuts an endpoint down: it may ask the server to delete the endpoint, then closes the peer
 * connection client and waits for it to report closed before moving to the closed state.
 */
package com.sendbird.calls.internal.room.endpoint.state

import com.sendbird.calls.internal.command.room.DeleteEndpointRequest
import com.sendbird.calls.internal.pc.PeerConnectionClientEvent

internal class EndpointClosingState(
    private val context: EndpointStateContext,
    private val deleteRemote: Boolean
) :
    EndpointState {
    override val stateName: String = EndpointClosingState::class.java.simpleName

    /**
     * Sends the delete request with no response handler, and sends nothing when the endpoint id is
     * null.
     */
    private fun deleteEndpoint() {
        context.endpoint.endpointId?.also { endpointId ->
            val request = DeleteEndpointRequest(
                context.roomContext.roomId,
                context.roomContext.localParticipant.participantId,
                endpointId
            )
            context.roomContext.commandSender.send(request, null)
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (deleteRemote) {
            deleteEndpoint()
        }
        context.endpoint.peerConnectionClient.apply {
            // The listener is replaced before close is called, so a closed event raised during
            // close still leads to the closed state.
            eventListener = object : PeerConnectionClientEvent() {
                override fun onClosed() {
                    context.setState(EndpointClosedState(context))
                }
            }
            close()
        }
    }
}
