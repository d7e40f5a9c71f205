/*
 * Tests audio device handling on a connected call, through the ConnectedCallTestBase helpers. A
 * call starts on the speakerphone only. Adding a wired headset to the AudioManager of the SDK's
 * own context and broadcasting a headset plug switches the call to the headset. Choosing an
 * available device succeeds, while choosing an unavailable one returns an error code. A microphone
 * whose reads always fail ends the call with the UNKNOWN result.
 */
package com.sendbird.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;

import com.sendbird.calls.internal.SendBirdCallMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.util.Set;

/** A connected call's audio devices, the user's choice among them, and device changes. */
@RunWith(RobolectricTestRunner.class)
public class AudioDeviceTest extends ConnectedCallTestBase {

    /** The context the SDK was first initialised with (each test's application is a new one). */
    private static Context sdkContext() throws ReflectiveOperationException {
        // callMain is static, so it is read with a null receiver, and the context is then taken
        // from that object.
        Field main = SendBirdCall.class.getDeclaredField("callMain");
        Field context = SendBirdCallMain.class.getDeclaredField("context");
        main.setAccessible(true);
        context.setAccessible(true);
        // Devices must be added to this context's AudioManager, because that is the one the SDK
        // reads, not the current test's application.
        return (Context) context.get(main.get(null));
    }

    @Test
    public void aPluggedHeadsetReachesTheListenerAndTheUserSelectsAnAvailableDevice() throws Exception {
        MediaEvents events = new MediaEvents();
        DirectCall call = connect(false, events);
        assertEquals(AudioDevice.SPEAKERPHONE, call.getCurrentAudioDevice2());
        // Before any device is plugged in, the speakerphone is the only option.
        assertEquals(Set.of(AudioDevice.SPEAKERPHONE), call.getAvailableAudioDevices2());

        Context context = sdkContext();
        AudioManager audio = context.getSystemService(AudioManager.class);
        // Registers a wired headset as an output, then broadcasts the plug on the same context so
        // the SDK re-reads its devices.
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), false);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        // Waits until the listener has recorded the headset change before checking the current
        // device.
        waitFor(() -> events.seen.contains("WIRED_HEADSET of 2"));
        assertEquals(AudioDevice.WIRED_HEADSET, call.getCurrentAudioDevice2());

        // A null error means selecting the available speakerphone succeeded.
        assertNull(result(h -> call.selectAudioDevice2(AudioDevice.SPEAKERPHONE, h)));
        assertEquals(AudioDevice.SPEAKERPHONE, call.getCurrentAudioDevice2());
        assertTrue(audio.isSpeakerphoneOn());
        // Bluetooth is not among the available devices, so the selection fails with this error
        // code.
        assertEquals(1800402, code(result(h -> call.selectAudioDevice2(AudioDevice.BLUETOOTH, h))));
    }

    @Test
    public void aMicrophoneThatFailsEndsTheCallAsAConnectionError() {
        // The source is static for every AudioRecord, so it is cleared in the finally block; each
        // read returns ERROR.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return AudioRecord.ERROR;
            }
        });
        try {
            Events events = new Events();
            DirectCall call = dial(remote.userId, false, events).value;
            remote.accept(call.getCallId());
            // The failing microphone ends the call with UNKNOWN, even though the remote side
            // accepted.
            assertEquals(DirectCallEndResult.UNKNOWN, endedWith(events));
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }
}
