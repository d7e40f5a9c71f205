// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

/** This engine drives no camera, so it lists no device and can open none. */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[0];
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return false;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return false;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        throw new IllegalArgumentException("No camera named " + deviceName);
    }
}
