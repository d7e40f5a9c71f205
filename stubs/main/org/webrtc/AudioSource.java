// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

/** The microphone source; its constraints are kept as given. */
public class AudioSource {
    final MediaConstraints constraints;
    private boolean disposed;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public void dispose() {
        disposed = true;
    }
}
