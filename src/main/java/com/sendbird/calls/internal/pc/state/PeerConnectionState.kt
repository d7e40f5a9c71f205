/*
 * Base of the peer connection state machine: each state receives the client as context and
 * advances it by passing a new state object to changeState. Defaults here only log the action with
 * the state name and initiator flag, so any action a state does not override is ignored. The
 * exception is close, which goes to the closed state from any state.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient
import com.sendbird.calls.internal.util.Logger
import org.webrtc.SessionDescription

abstract class PeerConnectionState : PeerConnectionStateAction {
    /**
     * Every subclass uses its class simple name, which serves as the log prefix.
     */
    abstract val stateName: String

    /**
     * Common Action
     */
    abstract fun enter(context: PeerConnectionClient)
    abstract fun exit(context: PeerConnectionClient)

    override fun close(context: PeerConnectionClient) {
        Logger.debug("[$stateName][isInitiator: ${context.isInitiator}] close()")

        context.changeState(PeerConnectionClosedState())
    }

    override fun createOffer(context: PeerConnectionClient) {
        // Subclass overrides call super first, so this log line comes before their own work.
        Logger.debug("[$stateName][isInitiator: ${context.isInitiator}] createOffer()")
    }

    override fun setAnswer(context: PeerConnectionClient, sdp: SessionDescription) {
        Logger.debug("[$stateName][isInitiator: ${context.isInitiator}] setAnswer()")
    }

    override fun onIceDisconnected(context: PeerConnectionClient) {
        Logger.debug("[$stateName][isInitiator: ${context.isInitiator}] onIceDisconnected()")
    }

    /**
     * @Callee Action
     */
    override fun setOffer(context: PeerConnectionClient, sdp: SessionDescription) {
        Logger.debug("[$stateName][isInitiator: ${context.isInitiator}] setOffer()")
    }

    /**
     * Action - Both Caller and Callee use
     */
    override fun onIceConnected(context: PeerConnectionClient) {
        Logger.debug("[$stateName][isInitiator: ${context.isInitiator}] onIceConnected()")
    }

    override fun onIceFailed(context: PeerConnectionClient) {
        Logger.debug("[$stateName][isInitiator: ${context.isInitiator}] onIceFailed()")
    }

    override fun onPeerConnectionClosed(context: PeerConnectionClient) {
        // Only the closed state overrides this, to notify the listener.
        Logger.debug("[$stateName][isInitiator: ${context.isInitiator}] onPeerConnectionClosed()")
    }
}
