// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import java.util.UUID;

/** The receiving half of a transceiver with its remote track. */
public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack.MediaType kind) {
        String id = UUID.randomUUID().toString();
        track = kind == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? new AudioTrack(id) : new VideoTrack(id);
    }

    public MediaStreamTrack track() {
        return track;
    }
}
