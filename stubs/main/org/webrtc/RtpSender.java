// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The sending half of a transceiver: the local track and the stream ids it is tagged with. */
public class RtpSender {
    private final String id = UUID.randomUUID().toString();
    private final MediaStreamTrack.MediaType kind;
    private volatile MediaStreamTrack track;
    private volatile List<String> streams = new ArrayList<>();
    private RtpParameters.DegradationPreference degradationPreference = RtpParameters.DegradationPreference.BALANCED;

    RtpSender(MediaStreamTrack.MediaType kind) {
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public MediaStreamTrack track() {
        return track;
    }

    /** A track of the other kind is refused. */
    public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
        // takeOwnership is ignored, so a replaced track is never disposed; the library disposes it
        // when the sender owns it.
        if (track != null && track.mediaType() != kind) return false;
        this.track = track;
        return true;
    }

    public void setStreams(List<String> streamIds) {
        streams = new ArrayList<>(streamIds);
    }

    public List<String> getStreams() {
        return streams;
    }

    public synchronized RtpParameters getParameters() {
        return new RtpParameters(degradationPreference);
    }

    public synchronized boolean setParameters(RtpParameters parameters) {
        // Any value is accepted and true returned; the library can refuse and return false.
        degradationPreference = parameters.degradationPreference;
        return true;
    }
}
