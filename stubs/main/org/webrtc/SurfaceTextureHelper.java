// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

/** The capture thread a capturer delivers its frames on. */
public class SurfaceTextureHelper {
    private final HandlerThread thread;
    private final Handler handler;
    final EglBase.Context sharedContext;

    /**
     * Only starts a handler thread; WebRTC's helper also makes an EGL context and a SurfaceTexture
     * for frames.
     */
    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        this.sharedContext = sharedContext;
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    public Handler getHandler() {
        return handler;
    }

    public void dispose() {
        thread.quitSafely();
    }
}
