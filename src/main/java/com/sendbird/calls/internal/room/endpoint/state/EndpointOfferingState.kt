/*
 * Runs the offer step of connecting an endpoint. On entry it asks the peer connection client for a
 * local offer and sends that SDP to the server as a create or update request. It then moves to the
 * connecting state with the answer SDP the server returns. While it waits for the offer, the
 * client's event listener is swapped for a one-shot listener, and the previous listener is put
 * back before either outcome is handled. An offer error or an unexpected reply goes to the
 * context's failure path, which resets the endpoint to idle and schedules a reconnect.
 */
package com.sendbird.calls.internal.room.endpoint.state

import com.sendbird.calls.internal.command.RoomRequest
import com.sendbird.calls.internal.command.room.CreateEndpointRequest
import com.sendbird.calls.internal.command.room.CreateEndpointResponse
import com.sendbird.calls.internal.command.room.UpdateEndpointRequest
import com.sendbird.calls.internal.command.room.UpdateEndpointResponse
import com.sendbird.calls.internal.pc.PeerConnectionClientEvent
import com.sendbird.calls.internal.util.Logger
import org.webrtc.SessionDescription

/**
 * The reconnecting flag is not read here; it is passed unchanged to EndpointConnectingState when
 * the answer arrives.
 */
internal class EndpointOfferingState(
    private val context: EndpointStateContext,
    private val reconnecting: Boolean,
) : EndpointState {

    /**
     * Resolves to the runtime class name and is used as the bracketed prefix on every log line
     * this state writes.
     */
    override val stateName: String = javaClass.simpleName

    private val headerInfo get() = "[$stateName]"

    private fun createOffer() {
        val peerConnectionClient = context.endpoint.peerConnectionClient
        // Keeps the listener that was installed before this state, so it can be restored once the
        // offer succeeds or fails.
        val peerConnectionEventListener = peerConnectionClient.eventListener

        peerConnectionClient.eventListener = object : PeerConnectionClientEvent() {
            override fun onLocalDescription(isOffer: Boolean, sdp: SessionDescription) {
                Logger.verbose("$headerInfo onLocalDescription()")
                // The saved listener is restored before the request is sent; otherwise every later
                // peer connection event would keep reaching this one-shot object instead of the
                // original listener.
                peerConnectionClient.eventListener = peerConnectionEventListener
                sendEndpointRequest(sdp.description)
            }

            override fun onPeerConnectionError(description: String) {
                Logger.verbose("$headerInfo onPeerConnectionError(description: $description)")
                // The listener is restored on the error path too, before the context resets the
                // endpoint and schedules a retry.
                peerConnectionClient.eventListener = peerConnectionEventListener
                context.onConnectionFailed()
            }
        }

        // The temporary listener is installed before the offer is requested, so the result is
        // caught even if it is delivered during this call.
        peerConnectionClient.createOffer()
    }

    private fun createEndpointRequest(endpointId: String?, sdp: String): RoomRequest {
        // A null or empty id means the server has not yet assigned one, so a CreateEndpointRequest
        // carrying the media directions is sent. For example, the first attempt has id null and
        // creates; after a response has stored an id such as "e1", later offers send
        // UpdateEndpointRequest with "e1" and no directions.
        return if (endpointId.isNullOrEmpty()) {
            CreateEndpointRequest(
                context.roomContext.roomId,
                context.roomContext.localParticipant.id,
                sdp,
                context.endpoint.audioDirection,
                context.endpoint.videoDirection,
            )
        } else {
            UpdateEndpointRequest(
                context.roomContext.roomId,
                context.roomContext.localParticipant.id,
                endpointId,
                sdp,
            )
        }
    }

    private fun sendEndpointRequest(sdp: String) {
        // The endpoint id is read when the offer arrives, not when the state was created.
        val request = createEndpointRequest(context.endpoint.endpointId, sdp)
        context.roomContext.commandSender.send(request) { command, e ->
            // A late response, after the endpoint was closed or left this state, is dropped.
            if (context.state !== this@EndpointOfferingState) return@send
            // Only the type of the reply decides success, and the error argument is never
            // inspected. Any reply that is neither response type triggers the failure path and
            // leaves the state unchanged.
            val (endpointId, answerSdp) = when (command) {
                is CreateEndpointResponse -> {
                    Pair(command.endpointId, command.sdp)
                }
                is UpdateEndpointResponse -> {
                    Pair(command.endpointId, command.sdp)
                }
                else -> {
                    context.onConnectionFailed()
                    return@send
                }
            }

            // The id is stored before the state changes, so any later offer for this endpoint
            // becomes an update rather than a second create.
            context.endpoint.endpointId = endpointId
            context.setState(EndpointConnectingState(context, answerSdp, reconnecting))
        }
    }

    override fun onCreate() {
        super.onCreate()
        createOffer()
    }

    /**
     * Closing here does not wait for the pending offer or reply; a reply that arrives later fails
     * the identity check and is dropped.
     */
    override fun close(shouldDeleteEndpoint: Boolean) {
        context.setState(EndpointClosingState(context, shouldDeleteEndpoint))
    }

    override fun connect(isReconnecting: Boolean) {
        super.connect(isReconnecting)
    }
}
