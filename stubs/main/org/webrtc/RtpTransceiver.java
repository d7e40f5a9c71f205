// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One media section: a sender and a receiver of one kind with their wanted direction. */
public class RtpTransceiver {
    public enum RtpTransceiverDirection {
        SEND_RECV("sendrecv"), SEND_ONLY("sendonly"), RECV_ONLY("recvonly"), INACTIVE("inactive");

        final String sdp;

        RtpTransceiverDirection(String sdp) {
            this.sdp = sdp;
        }

        static RtpTransceiverDirection fromSdp(String attribute) {
            for (RtpTransceiverDirection d : values()) if (d.sdp.equals(attribute)) return d;
            return null;
        }

        boolean sends() {
            return this == SEND_RECV || this == SEND_ONLY;
        }

        boolean receives() {
            return this == SEND_RECV || this == RECV_ONLY;
        }

        static RtpTransceiverDirection of(boolean send, boolean receive) {
            return send ? (receive ? SEND_RECV : SEND_ONLY) : (receive ? RECV_ONLY : INACTIVE);
        }
    }

    public static final class RtpTransceiverInit {
        private final RtpTransceiverDirection direction;
        private final List<String> streamIds;

        public RtpTransceiverInit() {
            this(RtpTransceiverDirection.SEND_RECV);
        }

        public RtpTransceiverInit(RtpTransceiverDirection direction) {
            this(direction, Collections.emptyList());
        }

        public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds) {
            this.direction = direction;
            this.streamIds = new ArrayList<>(streamIds);
        }
    }

    private final MediaStreamTrack.MediaType mediaType;
    private final RtpSender sender;
    private final RtpReceiver receiver;
    private volatile RtpTransceiverDirection direction;
    private volatile RtpTransceiverDirection currentDirection;
    volatile String mid;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiverInit init) {
        this.mediaType = mediaType;
        this.direction = init.direction;
        sender = new RtpSender(mediaType);
        sender.setStreams(init.streamIds);
        receiver = new RtpReceiver(mediaType);
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mediaType;
    }

    public String getMid() {
        return mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    public RtpTransceiverDirection getDirection() {
        return direction;
    }

    /** The direction negotiated last, or null before any negotiation. */
    public RtpTransceiverDirection getCurrentDirection() {
        return currentDirection;
    }

    void setCurrentDirection(RtpTransceiverDirection negotiated) {
        currentDirection = negotiated;
    }

    public boolean setDirection(RtpTransceiverDirection direction) {
        // Any direction is stored and true is always returned, whereas the library passes the
        // change to its engine and returns whether that succeeded.
        this.direction = direction;
        return true;
    }
}
