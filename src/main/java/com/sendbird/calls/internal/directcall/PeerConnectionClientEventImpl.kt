/*
 * Base listener that relays a peer connection's locally generated signaling (ICE candidates,
 * candidate removals and the local SDP) to the call's send methods. Each message carries the
 * subclass's peerId, so it is addressed to the connection that produced it. Subclasses supply that
 * peerId, the log tag and the lifecycle callbacks.
 */
package com.sendbird.calls.internal.directcall

import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.internal.pc.PeerConnectionClientEvent
import com.sendbird.calls.internal.util.Logger
import com.sendbird.calls.internal.util.encodeSdp
import com.sendbird.calls.internal.util.describeIceCandidate
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

abstract class PeerConnectionClientEventImpl(val directCall: DirectCallImpl) : PeerConnectionClientEvent() {

    abstract val tag: String

    abstract val peerId: String?

    override fun onIceCandidate(candidate: IceCandidate) {
        Logger.d("${directCall.logPrefix}[$tag] onIceCandidate(${describeIceCandidate(candidate)}) $peerId")
        directCall.sendCandidateRequest(candidate, peerId)
    }

    override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
        Logger.d("${directCall.logPrefix}[$tag] onIceCandidatesRemoved(${candidates.size}) $peerId")
        directCall.sendRemoveCandidatesRequest(candidates, peerId)
    }

    override fun onLocalDescription(isOffer: Boolean, sdp: SessionDescription) {
        Logger.d("${directCall.logPrefix}[$tag] onLocalDescription() $peerId")
        // The SDP text is passed through encodeSdp. A null or empty result sends nothing;
        // otherwise isOffer chooses between an offer request and an answer request.
        sdp.description?.encodeSdp { description ->
            if (!description.isNullOrEmpty()) {
                if (isOffer) {
                    directCall.sendOfferRequest(description, peerId)
                } else {
                    directCall.sendAnswerRequest(description, peerId)
                }
            }
        }
    }
}
