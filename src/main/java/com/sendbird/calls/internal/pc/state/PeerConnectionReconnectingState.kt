/*
 * Entered from connected when ICE drops or a new offer arrives; it tells the listener reconnection
 * has started. An ICE connection returns to connected, and an ICE failure either starts an ICE
 * restart or reports reconnection failure.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient
import org.webrtc.SessionDescription

class PeerConnectionReconnectingState(private val sdp: SessionDescription?) : PeerConnectionState() {
    override val stateName: String = PeerConnectionReconnectingState::class.java.simpleName

    override fun enter(context: PeerConnectionClient) {
        context.eventListener?.onReconnecting()

        if (sdp != null) {
            // Through setOffer this leaves at once for the ICE restart answering state, after the
            // listener has already been told.
            setOffer(context, sdp)
        }
    }

    override fun exit(context: PeerConnectionClient) {
    }

    override fun onIceConnected(context: PeerConnectionClient) {
        super.onIceConnected(context)

        context.changeState(PeerConnectionConnectedState())
    }

    override fun onIceFailed(context: PeerConnectionClient) {
        super.onIceFailed(context)

        // Only a client with ICE restart enabled tries one, the initiator offering and the other
        // side answering. Otherwise reconnection is reported as failed.
        context.changeState(
            if (context.isIceRestartEnabled) {
                // The stored sdp may be null, in which case that answering state waits for
                // setOffer.
                if (context.isInitiator) PeerConnectionIceRestartOfferingState() else PeerConnectionIceRestartAnsweringState(sdp)
            } else {
                PeerConnectionReconnectionFailedState()
            }
        )
    }

    override fun setOffer(context: PeerConnectionClient, sdp: SessionDescription) {
        super.setOffer(context, sdp)

        context.changeState(PeerConnectionIceRestartAnsweringState(sdp))
    }
}
