/*
 * Media direction of a transceiver, with a lowercase string form, send and receive checks, and a
 * mapping onto the WebRTC RtpTransceiverDirection type.
 */
package com.sendbird.calls.internal.pc;

import org.webrtc.RtpTransceiver;

public enum Direction {
    SEND_RECV("sendrecv"),
    SEND_ONLY("sendonly"),
    RECV_ONLY("recvonly"),
    NONE("none");
    
    /**
     * Lowercase form of the direction, for example "recvonly" for RECV_ONLY.
     */
    private final String asString;

    Direction(String asString) {
        this.asString = asString;
    }

    public final String getAsString() {
        return this.asString;
    }

    /**
     * NONE is neither receivable nor sendable, while SEND_RECV passes both this check and
     * isSendable.
     */
    public final boolean isReceivable() {
        return this == SEND_RECV || this == RECV_ONLY;
    }

    public final boolean isSendable() {
        return this == SEND_RECV || this == SEND_ONLY;
    }

    public final RtpTransceiver.RtpTransceiverDirection toRtpTransceiverDirection() {
        switch (this) {
            case SEND_RECV:
                return RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
            case SEND_ONLY:
                return RtpTransceiver.RtpTransceiverDirection.SEND_ONLY;
            case RECV_ONLY:
                return RtpTransceiver.RtpTransceiverDirection.RECV_ONLY;
            // The WebRTC type has no NONE direction, so this constant maps to INACTIVE.
            case NONE:
                return RtpTransceiver.RtpTransceiverDirection.INACTIVE;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
