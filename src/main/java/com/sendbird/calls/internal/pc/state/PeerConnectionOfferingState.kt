/*
 * Caller state after the local offer is created: it applies the callee's answer as the remote
 * description and moves to connected or closed, depending on the ICE outcome.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient
import org.webrtc.SessionDescription

class PeerConnectionOfferingState : PeerConnectionState() {
    override val stateName: String = PeerConnectionOfferingState::class.java.simpleName

    /**
     * Entry has nothing to do, because the idle state already created the offer before switching
     * here.
     */
    override fun enter(context: PeerConnectionClient) {
    }

    override fun exit(context: PeerConnectionClient) {
    }

    override fun onIceConnected(context: PeerConnectionClient) {
        super.onIceConnected(context)

        context.changeState(PeerConnectionConnectedState())
    }

    override fun onIceFailed(context: PeerConnectionClient) {
        super.onIceFailed(context)

        context.changeState(PeerConnectionClosedState())
    }

    override fun setAnswer(context: PeerConnectionClient, sdp: SessionDescription) {
        super.setAnswer(context, sdp)

        context.peerConnection.setRemoteDescription(sdp)
    }
}
