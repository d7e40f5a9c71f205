// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

/** This engine decodes no video itself; the type only completes the factory builder. */
public interface VideoDecoderFactory {
}
