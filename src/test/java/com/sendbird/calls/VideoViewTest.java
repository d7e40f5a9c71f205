/*
 * Tests capturing a call's local and remote video views and choosing cameras, on calls set up
 * through the connected-call base class. With no views set, capture fails with one code. With
 * views set, it fails with another once no frame arrives in time. Camera switching and device
 * selection fail because no camera is found, and capture fails with its own codes on an audio
 * call, before the call connects and while the call is on hold.
 */
package com.sendbird.calls;

import static org.junit.Assert.assertEquals;

import com.sendbird.calls.handler.CaptureVideoViewHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Video views, the camera (none on the stand-in) and capture of the views. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest extends ConnectedCallTestBase {

    /**
     * Starts a capture, waits for its handler and returns the error's code as code() gives it.
     */
    private static int capture(Consumer<CaptureVideoViewHandler> action) {
        Result<Void> result = new Result<>();
        action.accept((bitmap, e) -> result.set(null, e));
        waitFor(() -> result.done);
        return code(result.error);
    }

    @Test
    public void setViewsAreCapturedUntilTheTimeoutAsNoFrameComes() {
        DirectCall call = connect(true, new MediaEvents());
        assertEquals(1800601, capture(call::captureLocalVideoView));
        assertEquals(1800601, capture(call::captureRemoteVideoView));

        call.setLocalVideoView(new SendBirdVideoView(RuntimeEnvironment.getApplication()));
        call.setRemoteVideoView(new SendBirdVideoView(RuntimeEnvironment.getApplication()));
        waitFor(() -> true); // the views are set on the UI thread

        Result<Void> local = new Result<>(), remoteView = new Result<>();
        call.captureLocalVideoView((bitmap, e) -> local.set(null, e));
        call.captureRemoteVideoView((bitmap, e) -> remoteView.set(null, e));
        waitFor(() -> local.done && remoteView.done);
        assertEquals(1800603, code(local.error));
        assertEquals(1800603, code(remoteView.error));
    }

    @Test
    public void switchCameraAndSelectVideoDeviceFindNoCamera() {
        DirectCall call = connect(true, new MediaEvents());

        assertEquals(1800401, code(result(call::switchCamera)));
        // The device id and position are arbitrary; with no camera present, selecting it fails the
        // same way as switchCamera.
        VideoDevice front = VideoDevice.Companion.create("1", VideoDevice.Position.FRONT, null);
        assertEquals(1800401, code(result(h -> call.selectVideoDevice(front, h))));
    }

    @Test
    public void captureFailsOnAnAudioCallBeforeConnectingAndOnHold() {
        DirectCall audio = connect(false, new MediaEvents());
        assertEquals(1800600, capture(audio::captureLocalVideoView));
        audio.end2();

        Events events = new Events();
        DirectCall video = dial(remote.userId, true, events).value;
        assertEquals(1800602, capture(video::captureRemoteVideoView));
        remote.accept(video.getCallId());
        waitFor(() -> events.seen.contains("connected"));
        // The remote puts the call on hold; waiting for isOnHold makes sure the hold has reached
        // this side before the capture is tried.
        remote.hold(video.getCallId(), true);
        waitFor(video::isOnHold);
        assertEquals(1800631, capture(video::captureLocalVideoView));
    }
}
