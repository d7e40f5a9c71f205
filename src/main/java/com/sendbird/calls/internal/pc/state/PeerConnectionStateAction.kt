/*
 * Operations a peer connection state answers, each taking the PeerConnectionClient it acts on:
 * local commands close, createOffer, setAnswer and setOffer, plus ICE connected, disconnected and
 * failed, and the connection closing.
 */
package com.sendbird.calls.internal.pc.state

import com.sendbird.calls.internal.pc.PeerConnectionClient
import org.webrtc.SessionDescription

interface PeerConnectionStateAction {
    fun close(context: PeerConnectionClient)
    fun createOffer(context: PeerConnectionClient)
    fun setAnswer(context: PeerConnectionClient, sdp: SessionDescription)
    fun setOffer(context: PeerConnectionClient, sdp: SessionDescription)
    fun onIceConnected(context: PeerConnectionClient)
    fun onIceDisconnected(context: PeerConnectionClient)
    fun onIceFailed(context: PeerConnectionClient)
    fun onPeerConnectionClosed(context: PeerConnectionClient)
}
