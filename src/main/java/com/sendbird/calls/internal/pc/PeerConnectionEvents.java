/*
 * Callbacks a peer connection wrapper raises for ICE candidates and ICE state, local session
 * description creation, connection state changes, closure, and general and audio errors.
 */
package com.sendbird.calls.internal.pc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface PeerConnectionEvents {
    void onIceCandidate(IceCandidate iceCandidate);

    /**
     * Takes an array, so several removed candidates arrive in one callback.
     */
    void onIceCandidatesRemoved(IceCandidate[] iceCandidates);

    void onIceConnected();

    void onIceDisconnected();

    void onIceFailed();

    void onLocalDescription(boolean isOffer, SessionDescription sessionDescription);

    void onPeerConnectionClosed();

    void onConnected();

    void onPeerConnectionError(String message);

    void onDisconnected();

    void onFailed();

    void onLocalVideoSettingsChanged();

    void onPeerConnectionAudioError(String message);
}
