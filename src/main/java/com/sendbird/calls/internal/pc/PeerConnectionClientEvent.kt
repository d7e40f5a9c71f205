/*
 * Base listener for a PeerConnectionClient covering ICE candidates, local offers and answers,
 * errors, local video settings and the connection's lifecycle from connected through reconnecting
 * to closed; a subclass overrides only what it handles.
 */
package com.sendbird.calls.internal.pc

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * Events of a PeerConnectionClient. Every event is ignored unless a listener overrides it.
 */
open class PeerConnectionClientEvent {
    open fun onIceCandidate(candidate: IceCandidate) {}
    open fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {}
    open fun onLocalDescription(isOffer: Boolean, sdp: SessionDescription) {}
    open fun onPeerConnectionError(description: String) {}
    open fun onLocalVideoSettingsChanged() {}
    open fun onConnected() {}
    open fun onReconnecting() {}
    open fun onReconnectionFailed() {}
    open fun onClosed() {}
}
