/*
 * Records a connected call to a file in a temporary folder and checks how the remote and the
 * recording listener are told. start blocks on startRecording2 and returns the recording id or the
 * refusal, and told reads the remote's next recording status for that id. recordBuffers drives a
 * Recorder directly with fixed PCM buffers and returns the samples written to the file. That shows
 * how the two sides are mixed.
 */
package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_RECORDING_STATUS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import com.google.gson.JsonObject;
import com.sendbird.calls.RecordingOptions.RecordingType;
import com.sendbird.calls.handler.RecordingListener;
import com.sendbird.calls.internal.pc.Recorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.EglBase;
import org.webrtc.audio.JavaAudioDeviceModule.AudioSamples;

import kotlin.Unit;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Recording a connected call to a file, told to the remote and to the recording listener. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest extends ConnectedCallTestBase {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static Result<String> start(DirectCall call, RecordingType type, File dir) {
        Result<String> result = new Result<>();
        // The options name "call" is the file's base name; the handler's value is the recording
        // id.
        call.startRecording2(new RecordingOptions(type, dir.getPath(), "call"), result::set);
        waitFor(() -> result.done);
        return result;
    }

    private String told(String recordingId) throws InterruptedException {
        JsonObject status = remote.take(TYPE_RECORDING_STATUS, 5000);
        // Every status message must carry the id of the recording it is about.
        assertEquals(recordingId, status.get("recording_id").getAsString());
        return status.get("recording_status").getAsString();
    }

    @Test
    public void aRecordingGivesItsIdAndOnStopItsFileReachesTheListener() throws Exception {
        List<String> recorded = new CopyOnWriteArrayList<>();
        // Registered before connecting, so that no recording callback for this call is missed.
        SendBirdCall.addRecordingListener("test", new RecordingListener() {
            @Override
            public void onRecordingStarted(DirectCall call, String recordingId, RecordingOptions options, String filePath) {
                recorded.add(recordingId + " " + filePath);
            }

            @Override
            public void onRecordingStopped(DirectCall call, String recordingId, SendBirdException e) {
                recorded.add(recordingId + " " + e);
            }
        });
        DirectCall call = connect(true, new MediaEvents());

        Result<String> started = start(call, RecordingType.LOCAL_AUDIO_REMOTE_AUDIO_AND_VIDEO, folder.getRoot());
        assertNull(started.error);
        assertTrue(call.isRecording());
        assertEquals("recording", told(started.value));
        // A second recording while one runs is refused with 1800612.
        assertEquals(1800612, code(start(call, RecordingType.REMOTE_AUDIO_ONLY, folder.getRoot()).error));

        // Stopping with an id that is not recording returns false and leaves the recording
        // running.
        assertFalse(call.stopRecording("another"));
        assertTrue(call.stopRecording(started.value));
        waitFor(() -> !recorded.isEmpty());
        File file = new File(folder.getRoot(), "call.mp4");
        // The listener must hold exactly one entry, the recording id with the file path "call.mp4"
        // in the folder; the wait above stops at the first entry.
        assertEquals(List.of(started.value + " " + file.getPath()), recorded);
        assertTrue(file.isFile());
        assertFalse(call.isRecording());
        // Stopping sends the remote the status "none" for the same id.
        assertEquals("none", told(started.value));
    }

    @Test
    public void recordingIsRefusedBeforeConnectingAndForVideoOnAnAudioCall() {
        Events events = new Events();
        DirectCall call = dial(remote.userId, false, events).value;
        // Before the remote accepts, recording is refused with 1800610; once connected, asking for
        // video on an audio call is refused with 1800611.
        assertEquals(1800610, code(start(call, RecordingType.REMOTE_AUDIO_ONLY, folder.getRoot()).error));

        remote.accept(call.getCallId());
        waitFor(() -> events.seen.contains("connected"));

        assertEquals(1800611, code(start(call, RecordingType.REMOTE_AUDIO_AND_VIDEO, folder.getRoot()).error));
        assertFalse(call.isRecording());
    }

    /** 10 ms of 16-bit mono PCM at 48 kHz, every sample the given value. */
    private static AudioSamples samples(short value) {
        // 960 bytes hold 480 16-bit samples, which is 10 ms of mono audio at 48000 Hz;
        // little-endian to match the PCM layout.
        ByteBuffer data = ByteBuffer.allocate(960).order(ByteOrder.LITTLE_ENDIAN);
        while (data.hasRemaining()) data.putShort(value);
        return new AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, 48000, data.array());
    }

    /** Records two 10 ms buffers of each side (no local ones when local is null); the samples of the file. */
    private short[] recordBuffers(RecordingType type, Short local, short remote) throws Exception {
        // Built without a call, with the recording type's name as the file name, so each type
        // writes its own file.
        Recorder recorder = new Recorder("call", new RecordingOptions(type, folder.getRoot().getPath(), type.name()));
        Result<String> done = new Result<>();
        recorder.setCallback((id, options, filePath, e) -> {
            done.set(filePath, e);
            return Unit.INSTANCE;
        });
        recorder.initEncoders(EglBase.create().getEglBaseContext(), 0, 0);
        // Two 10 ms buffers per side give 2 × 480 = 960 samples in the file, the length the test
        // compares against.
        for (int i = 0; i < 2; i++) {
            // When local is null, only the remote callback is ever created and fed.
            if (local != null) recorder.createLocalAudioCallback().onWebRtcAudioRecordSamplesReady(samples(local));
            recorder.createRemoteAudioCallback().onWebRtcAudioRecordSamplesReady(samples(remote));
        }
        recorder.stop();
        // The callback reports the file path or an error once stop has finished writing.
        waitFor(() -> done.done);
        assertNull(done.error);
        // The media codec and muxer of the test runtime pass the PCM through unchanged.
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(new File(done.value).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The file holds 16-bit samples, so its sample count is half its byte count.
        short[] recorded = new short[file.remaining() / 2];
        file.asShortBuffer().get(recorded);
        return recorded;
    }

    @Test
    public void loudSidesMixToFullScaleAndARemoteOnlyRecordingHasTheRemoteAudio() throws Exception {
        // Both sides at 32767 would sum to 65534, beyond the 16-bit range; every mixed sample must
        // still be exactly 32767, so the sum is held at full scale rather than wrapping.
        short[] loud = recordBuffers(RecordingType.LOCAL_REMOTE_AUDIOS, Short.MAX_VALUE, Short.MAX_VALUE);
        short[] fullScale = new short[960];
        Arrays.fill(fullScale, Short.MAX_VALUE);
        assertArrayEquals(fullScale, loud);

        // With no local buffers, all 960 samples of the remote-only file must be the remote's
        // value of 1000.
        short[] remoteOnly = recordBuffers(RecordingType.REMOTE_AUDIO_ONLY, null, (short) 1000);
        short[] remote = new short[960];
        Arrays.fill(remote, (short) 1000);
        assertArrayEquals(remote, remoteOnly);
    }
}
