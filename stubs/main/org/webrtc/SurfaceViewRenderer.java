// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A video view. The stand-in engine makes no frame, so nothing is drawn and a frame listener is
 * never called: a capture ends on its caller's timeout.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up nothing, whereas WebRTC's init starts an EGL renderer on the shared context.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    }

    public void release() {
    }

    public void setMirror(boolean mirror) {
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
