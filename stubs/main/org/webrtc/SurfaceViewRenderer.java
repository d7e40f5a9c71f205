// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws each frame it receives on its surface (converted from I420 on the CPU), mirrored when
 * asked. A frame listener gets the next frame as a Bitmap, scaled, and is then removed.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private static final class ListenerEntry {
        final EglRenderer.FrameListener listener;
        final float scale;

        ListenerEntry(EglRenderer.FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    private final Object lock = new Object();
    private final List<ListenerEntry> frameListeners = new ArrayList<>();
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean initialized;
    private boolean mirror;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        synchronized (lock) {
            if (initialized) throw new IllegalStateException("Already initialized");
            initialized = true;
            this.rendererEvents = rendererEvents;
            firstFrameRendered = false;
            frameWidth = frameHeight = frameRotation = 0;
        }
    }

    public void release() {
        synchronized (lock) {
            initialized = false;
            rendererEvents = null;
            frameListeners.clear();
        }
    }

    public void setMirror(boolean mirror) {
        synchronized (lock) {
            this.mirror = mirror;
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        synchronized (lock) {
            this.scalingType = scalingType;
        }
    }

    public void setEnableHardwareScaler(boolean enabled) {
        getHolder().setFixedSize(enabled ? frameWidth : 0, enabled ? frameHeight : 0);
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (lock) {
            frameListeners.add(new ListenerEntry(listener, scale));
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        synchronized (lock) {
            frameListeners.removeIf(e -> e.listener == listener);
        }
    }

    public void clearImage() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) return;
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        canvas.drawColor(0xFF000000);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        List<ListenerEntry> listeners;
        RendererCommon.RendererEvents events;
        boolean first;
        boolean resized;
        boolean mirrored;
        synchronized (lock) {
            if (!initialized) return;
            events = rendererEvents;
            first = !firstFrameRendered;
            firstFrameRendered = true;
            resized = frame.getBuffer().getWidth() != frameWidth || frame.getBuffer().getHeight() != frameHeight || frame.getRotation() != frameRotation;
            frameWidth = frame.getBuffer().getWidth();
            frameHeight = frame.getBuffer().getHeight();
            frameRotation = frame.getRotation();
            mirrored = mirror;
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        if (resized && events != null) events.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
        Bitmap bitmap = toBitmap(frame, mirrored);
        draw(bitmap);
        if (first && events != null) events.onFirstFrameRendered();
        for (Iterator<ListenerEntry> it = listeners.iterator(); it.hasNext(); ) {
            ListenerEntry entry = it.next();
            int w = Math.max(1, (int) (bitmap.getWidth() * entry.scale));
            int h = Math.max(1, (int) (bitmap.getHeight() * entry.scale));
            entry.listener.onFrame(Bitmap.createScaledBitmap(bitmap, w, h, true));
        }
    }

    private void draw(Bitmap bitmap) {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) return;
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        canvas.drawColor(0xFF000000);
        Rect target = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        if (scalingType != RendererCommon.ScalingType.SCALE_ASPECT_FILL) {
            float scale = Math.min(canvas.getWidth() / (float) bitmap.getWidth(), canvas.getHeight() / (float) bitmap.getHeight());
            int w = (int) (bitmap.getWidth() * scale);
            int h = (int) (bitmap.getHeight() * scale);
            target.set((canvas.getWidth() - w) / 2, (canvas.getHeight() - h) / 2, (canvas.getWidth() + w) / 2, (canvas.getHeight() + h) / 2);
        }
        canvas.drawBitmap(bitmap, null, target, null);
        holder.unlockCanvasAndPost(canvas);
    }

    /** I420 to ARGB (BT.601), rotated to the frame's rotation and mirrored if asked. */
    private static Bitmap toBitmap(VideoFrame frame, boolean mirror) {
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        int width = i420.getWidth();
        int height = i420.getHeight();
        int[] argb = new int[width * height];
        ByteBuffer y = i420.getDataY();
        ByteBuffer u = i420.getDataU();
        ByteBuffer v = i420.getDataV();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int yy = (y.get(row * i420.getStrideY() + col) & 0xFF) - 16;
                int uu = (u.get((row / 2) * i420.getStrideU() + col / 2) & 0xFF) - 128;
                int vv = (v.get((row / 2) * i420.getStrideV() + col / 2) & 0xFF) - 128;
                int r = clamp((298 * yy + 409 * vv + 128) >> 8);
                int g = clamp((298 * yy - 100 * uu - 208 * vv + 128) >> 8);
                int b = clamp((298 * yy + 516 * uu + 128) >> 8);
                argb[row * width + col] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        i420.release();
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postRotate(frame.getRotation());
        if (mirror) matrix.postScale(-1f, 1f);
        return matrix.isIdentity() ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
