/*
 * Local mute and video changes on a connected call must update the call and reach the remote as
 * status messages. toldEnabled reads the is_enabled flag of the next such message. The remote's
 * own media status pushes must reach MediaEvents as "audio …" or "video …" entries. On an
 * audio-only call, starting video must change nothing and send nothing.
 */
package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_AUDIO_STATUS;
import static com.sendbird.calls.internal.command.Constants.TYPE_VIDEO_STATUS;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mute and video on a connected call reach the remote; the remote's status pushes reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class MediaControlsTest extends ConnectedCallTestBase {

    private boolean toldEnabled(String type) throws InterruptedException {
        // Waits up to 5000 ms for the next message of that type; a null result here would fail
        // with an exception rather than a false.
        return remote.take(type, 5000).get("is_enabled").getAsBoolean();
    }

    @Test
    public void muteAndVideoChangeTheCallAndTellTheRemote() throws Exception {
        DirectCall call = connect(true, new MediaEvents());
        assertTrue(call.isLocalVideoEnabled());

        assertNull(result(call::muteMicrophone));
        assertTrue(call.isMuted());
        assertFalse(toldEnabled(TYPE_AUDIO_STATUS));
        assertNull(result(call::unmuteMicrophone));
        assertFalse(call.isMuted());
        assertTrue(toldEnabled(TYPE_AUDIO_STATUS));

        // stopVideo and startVideo take no handler: the local state changes at once, and the
        // status message follows.
        call.stopVideo();
        assertFalse(call.isLocalVideoEnabled());
        assertFalse(toldEnabled(TYPE_VIDEO_STATUS));
        call.startVideo();
        assertTrue(call.isLocalVideoEnabled());
        assertTrue(toldEnabled(TYPE_VIDEO_STATUS));
    }

    @Test
    public void videoStaysOffOnAnAudioCall() throws Exception {
        DirectCall call = connect(false, new MediaEvents());

        call.startVideo();

        assertFalse(call.isLocalVideoEnabled());
        // A 500 ms wait that returns null shows that no video status was sent; the short wait
        // keeps the test quick.
        assertNull(remote.take(TYPE_VIDEO_STATUS, 500));
    }

    @Test
    public void theRemotesAudioAndVideoStatusReachTheListener() {
        MediaEvents events = new MediaEvents();
        DirectCall call = connect(true, events);
        assertTrue(call.isRemoteAudioEnabled());

        remote.mediaStatus(call.getCallId(), false, false);
        // Each wait needs only the named entry to be present in seen, not an exact order of
        // events.
        waitFor(() -> events.seen.contains("audio false"));
        remote.mediaStatus(call.getCallId(), true, false);
        waitFor(() -> events.seen.contains("video false"));
        remote.mediaStatus(call.getCallId(), true, true);
        waitFor(() -> events.seen.contains("video true"));

        assertFalse(call.isRemoteAudioEnabled());
    }
}
