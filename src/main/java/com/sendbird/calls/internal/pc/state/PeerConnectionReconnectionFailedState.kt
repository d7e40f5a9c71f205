/*
 * Entered when reconnecting fails and ICE restart is off; it only reports the failure, and only
 * the inherited close action moves it on.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient

class PeerConnectionReconnectionFailedState : PeerConnectionState() {
    override val stateName: String = PeerConnectionReconnectionFailedState::class.java.simpleName

    override fun enter(context: PeerConnectionClient) {
        context.eventListener?.onReconnectionFailed()
    }

    override fun exit(context: PeerConnectionClient) {
    }
}
