// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import android.content.Context;

/** This engine drives no camera, through either camera API. */
public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    /** The camera2 API exists from Lollipop on. */
    public static boolean isSupported(Context context) {
        // Checks SDK level only; WebRTC also rejects LEGACY cameras.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }
}
