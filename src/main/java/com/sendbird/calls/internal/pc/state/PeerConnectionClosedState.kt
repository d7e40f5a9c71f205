/*
 * Entering closes the peer connection, but the listener hears onClosed only when the peer
 * connection later reports it has closed, not on entry.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient

class PeerConnectionClosedState : PeerConnectionState() {
    override val stateName: String = PeerConnectionClosedState::class.java.simpleName

    override fun enter(context: PeerConnectionClient) {
        context.peerConnection.close()
    }

    override fun exit(context: PeerConnectionClient) {
    }

    override fun onPeerConnectionClosed(context: PeerConnectionClient) {
        super.onPeerConnectionClosed(context)

        // The listener is optional, so a null one is skipped.
        context.eventListener?.onClosed()
    }
}
