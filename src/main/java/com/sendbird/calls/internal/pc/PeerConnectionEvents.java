package com.sendbird.calls.internal.pc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Implementers receive ICE, SDP and connection lifecycle events; errors arrive as plain message
 * strings, not exceptions.
 */
public interface PeerConnectionEvents {
    void onIceCandidate(IceCandidate iceCandidate);

    void onIceCandidatesRemoved(IceCandidate[] iceCandidates);

    void onIceConnected();

    void onIceDisconnected();

    void onIceGatheringCompleted();

    void onLocalSessionDescription(boolean isRenegotiation, SessionDescription sessionDescription);

    void onPeerConnectionClosed();

    void onPeerConnectionConnected();

    void onPeerConnectionError(String message);

    void onRemoteSessionDescriptionSet();

    void onRenegotiationCompleted();

    void onRenegotiationNeeded();

    void onSdpError(String message);
}
