/*
 * Both negotiation paths leave this state: createOffer makes a local offer and moves to offering,
 * while setOffer applies a remote offer and moves to answering.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient
import org.webrtc.SessionDescription

class PeerConnectionIdleState : PeerConnectionState() {
    override val stateName: String = PeerConnectionIdleState::class.java.simpleName

    override fun enter(context: PeerConnectionClient) {
    }

    override fun exit(context: PeerConnectionClient) {
    }

    override fun createOffer(context: PeerConnectionClient) {
        super.createOffer(context)

        // Only the ICE restart offering state passes true instead.
        context.peerConnection.createOffer(false)
        context.changeState(PeerConnectionOfferingState())
    }

    override fun setOffer(context: PeerConnectionClient, sdp: SessionDescription) {
        super.setOffer(context, sdp)

        // This must come before the switch, since answering creates the answer on entry.
        context.peerConnection.setRemoteDescription(sdp)
        context.changeState(PeerConnectionAnsweringState())
    }
}
