/*
 * Offer side of an ICE restart, reached from reconnecting when ICE fails on the initiator:
 * entering calls createOffer(true), unlike the false passed from idle, and an ICE connection
 * returns to connected.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient

class PeerConnectionIceRestartOfferingState : PeerConnectionState() {
    override val stateName: String = PeerConnectionIceRestartOfferingState::class.java.simpleName

    override fun enter(context: PeerConnectionClient) {
        context.peerConnection.createOffer(true)
    }

    override fun exit(context: PeerConnectionClient) {
    }

    override fun onIceConnected(context: PeerConnectionClient) {
        super.onIceConnected(context)

        context.changeState(PeerConnectionConnectedState())
    }
}
