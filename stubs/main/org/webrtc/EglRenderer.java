// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import android.graphics.Bitmap;

/** Holder of the frame listener type that SurfaceViewRenderer notifies. */
public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
