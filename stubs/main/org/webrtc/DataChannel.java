// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

/** This engine opens no data channels; the type is only seen in observer signatures. */
public class DataChannel {
}
