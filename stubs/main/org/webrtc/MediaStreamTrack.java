// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

/** A local or remote track; a disabled track carries silence or black frames. */
public class MediaStreamTrack {
    public enum MediaType {
        MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO
    }

    private final String id;
    private final MediaType kind;
    private volatile boolean enabled = true;
    private volatile boolean disposed;

    MediaStreamTrack(String id, MediaType kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind == MediaType.MEDIA_TYPE_AUDIO ? "audio" : "video";
    }

    MediaType mediaType() {
        return kind;
    }

    public boolean enabled() {
        return enabled;
    }

    /** False once the track is disposed. */
    public boolean setEnabled(boolean enable) {
        // WebRTC throws IllegalStateException here instead, as do its other getters once disposed.
        if (disposed) return false;
        enabled = enable;
        return true;
    }

    public void dispose() {
        disposed = true;
    }
}
