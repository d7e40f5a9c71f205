/*
 * Reached when ICE connects during negotiation or reconnection; entry tells the listener the link
 * is up, and an ICE drop or a new offer moves on to reconnecting.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient
import org.webrtc.SessionDescription

class PeerConnectionConnectedState : PeerConnectionState() {
    override val stateName: String = PeerConnectionConnectedState::class.java.simpleName

    override fun enter(context: PeerConnectionClient) {
        context.eventListener?.onConnected()
    }

    override fun exit(context: PeerConnectionClient) {
    }

    override fun onIceDisconnected(context: PeerConnectionClient) {
        super.onIceDisconnected(context)

        // A null offer means reconnecting only waits for ICE or a later offer.
        context.changeState(PeerConnectionReconnectingState(null))
    }

    override fun setOffer(context: PeerConnectionClient, sdp: SessionDescription) {
        super.setOffer(context, sdp)

        // The offer is handed on so reconnecting applies it right on entry.
        context.changeState(PeerConnectionReconnectingState(sdp))
    }
}
