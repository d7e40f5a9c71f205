/*
 * Callee state after a remote offer: entering asks the peer connection for an answer, then ICE
 * success leads to the connected state and ICE failure to the closed state.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient

class PeerConnectionAnsweringState : PeerConnectionState() {
    override val stateName: String = PeerConnectionAnsweringState::class.java.simpleName

    override fun enter(context: PeerConnectionClient) {
        // The idle state sets the remote offer before switching here.
        context.peerConnection.createAnswer()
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
}
