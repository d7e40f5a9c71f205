/*
 * Applies the server's SDP answer to the peer connection client and waits for the outcome. A
 * connect moves to the connected state, carrying the reconnect flag. An error or close is reported
 * to the context as a connection failure.
 */
package com.sendbird.calls.internal.room.endpoint.state

import com.sendbird.calls.internal.pc.PeerConnectionClientEvent
import org.webrtc.SessionDescription

internal class EndpointConnectingState(
    private val context: EndpointStateContext,
    private val sdp: String,
    private val reconnect: Boolean
) :
    EndpointState {
    override val stateName: String = EndpointConnectingState::class.java.simpleName

    private fun setRemoteDescription(description: String) {
        val peerConnectionClient = context.endpoint.peerConnectionClient
        // Keeps the current listener so that each branch below can restore it before reacting, and
        // the temporary listener handles only one outcome.
        val eventListener = peerConnectionClient.eventListener
        peerConnectionClient.eventListener = object : PeerConnectionClientEvent() {
            override fun onError(description: String) {
                peerConnectionClient.eventListener = eventListener
                context.onConnectionFailed()
            }

            override fun onConnected() {
                peerConnectionClient.eventListener = eventListener
                context.setState(EndpointConnectedState(context, reconnect))
            }

            override fun onClosed() {
                peerConnectionClient.eventListener = eventListener
                context.onConnectionFailed()
            }
        }
        // The given text is always applied as an ANSWER, so the local side is expected to have
        // made the offer already.
        peerConnectionClient.setRemoteDescription(
            SessionDescription(
                SessionDescription.Type.ANSWER,
                description
            )
        )
    }

    override fun onCreate() {
        super.onCreate()
        setRemoteDescription(sdp)
    }

    override fun close(deleteRemote: Boolean) {
        context.setState(EndpointClosingState(context, deleteRemote))
    }
}
