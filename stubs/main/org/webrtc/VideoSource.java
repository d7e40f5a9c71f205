// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes frames from a capturer through its observer and hands them to its tracks. Frames larger
 * than the adapted format, or coming faster than its frame rate, are dropped.
 */
public class VideoSource {
    private final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private volatile boolean screencast;
    private volatile boolean disposed;
    private volatile boolean started;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private long minIntervalNs;
    private long lastFrameNs = Long.MIN_VALUE;

    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            started = success;
        }

        @Override
        public void onCapturerStopped() {
            started = false;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (disposed || !accept(frame)) return;
            for (VideoTrack track : tracks) track.deliver(frame);
        }
    };

    VideoSource(boolean isScreencast) {
        this.screencast = isScreencast;
    }

    private synchronized boolean accept(VideoFrame frame) {
        int longSide = Math.max(frame.getRotatedWidth(), frame.getRotatedHeight());
        int shortSide = Math.min(frame.getRotatedWidth(), frame.getRotatedHeight());
        // Drops a frame that exceeds the bounds, in either orientation, whereas WebRTC's source
        // scales it down to fit them.
        if (longSide > Math.max(maxWidth, maxHeight) || shortSide > Math.min(maxWidth, maxHeight)) return false;
        if (lastFrameNs != Long.MIN_VALUE && frame.getTimestampNs() - lastFrameNs < minIntervalNs) return false;
        lastFrameNs = frame.getTimestampNs();
        return true;
    }

    void addTrack(VideoTrack track) {
        tracks.add(track);
    }

    public synchronized void adaptOutputFormat(int width, int height, int fps) {
        maxWidth = width;
        maxHeight = height;
        minIntervalNs = fps > 0 ? 1_000_000_000L / fps : 0;
    }

    public CapturerObserver getCapturerObserver() {
        return observer;
    }

    public void setIsScreencast(boolean isScreencast) {
        screencast = isScreencast;
    }

    public boolean isScreencast() {
        return screencast;
    }

    public void dispose() {
        disposed = true;
        tracks.clear();
    }
}
