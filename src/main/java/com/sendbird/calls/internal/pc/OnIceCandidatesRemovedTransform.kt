/*
 * Turns each ICE candidate into text through describeIceCandidate, in a form usable wherever an
 * (IceCandidate) -> CharSequence transform is expected.
 */
package com.sendbird.calls.internal.pc

import com.sendbird.calls.internal.util.describeIceCandidate
import org.webrtc.IceCandidate

internal object OnIceCandidatesRemovedTransform : (IceCandidate) -> CharSequence {
    override fun invoke(candidate: IceCandidate): CharSequence {
        return describeIceCandidate(candidate)
    }
}
