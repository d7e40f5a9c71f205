// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

/** This engine encodes no video itself; the factory decides the H264 profile the SDP offers. */
public interface VideoEncoderFactory {
    default boolean isH264HighProfile() {
        return false;
    }
}
