/*
 * Builds a PeerConnectionClient, passing every argument through unchanged and in order. Only
 * context, videoEnabled, initiator and status must be given; by default peerId and eglBase are
 * null, ICE config and ICE restart are on, and audio and video both send and receive.
 */
package com.sendbird.calls.internal.pc

import android.content.Context
import org.webrtc.EglBase

object PeerConnectionClientFactory {
    fun createPeerConnectionClient(
        context: Context,
        videoEnabled: Boolean,
        initiator: Boolean,
        status: PeerConnectionClientStatus,
        peerId: String? = null,
        eglBase: EglBase? = null,
        requiresIceConfig: Boolean = true,
        isIceRestartEnabled: Boolean = true,
        audioDirection: Direction = Direction.SEND_RECV,
        videoDirection: Direction = Direction.SEND_RECV
    ): PeerConnectionClient = PeerConnectionClient(
        context, videoEnabled, initiator, status, peerId, eglBase, requiresIceConfig, isIceRestartEnabled, audioDirection, videoDirection
    )
}
