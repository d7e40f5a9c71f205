/*
 * Answer side of an ICE restart: it applies the remote restart offer, either the one given at
 * construction or one delivered later through setOffer, and returns to connected once ICE
 * connects.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient
import org.webrtc.SessionDescription

class PeerConnectionIceRestartAnsweringState(private val sdp: SessionDescription?) : PeerConnectionState() {
    override val stateName: String = PeerConnectionIceRestartAnsweringState::class.java.simpleName

    override fun enter(context: PeerConnectionClient) {
        // This is null when reconnecting failed before any offer arrived; a later setOffer then
        // supplies it.
        if (sdp != null) {
            setOffer(context, sdp)
        }
    }

    override fun exit(context: PeerConnectionClient) {
    }

    override fun onIceConnected(context: PeerConnectionClient) {
        super.onIceConnected(context)

        context.changeState(PeerConnectionConnectedState())
    }

    override fun setOffer(context: PeerConnectionClient, sdp: SessionDescription) {
        super.setOffer(context, sdp)

        context.peerConnection.setRemoteDescription(sdp)
    }
}
