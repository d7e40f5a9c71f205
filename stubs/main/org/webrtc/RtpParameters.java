// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

public class RtpParameters {
    public enum DegradationPreference {
        DISABLED, MAINTAIN_FRAMERATE, MAINTAIN_RESOLUTION, BALANCED
    }

    public DegradationPreference degradationPreference;

    /**
     * Carries only the degradation preference, unlike the library's parameters.
     */
    RtpParameters(DegradationPreference degradationPreference) {
        this.degradationPreference = degradationPreference;
    }
}
