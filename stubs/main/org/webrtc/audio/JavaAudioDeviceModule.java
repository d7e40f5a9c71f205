// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Records the microphone through android.media.AudioRecord in 10 ms buffers once a connection is
 * up, and hands each buffer to the samples callback. The engine carries no media over the network,
 * so what the remote side plays out is silence of the same size. References are counted: the
 * builder's handle and the factory's each hold one.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    /**
     * Fixed at 48 kHz mono, while WebRTC's builder takes the device's native rate from
     * AudioManager by default.
     */
    private static final int SAMPLE_RATE = 48000;
    private static final int BYTES_PER_10MS = SAMPLE_RATE / 100 * 2;

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH
    }

    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    /**
     * The context is ignored here; WebRTC's builder keeps it to reach AudioManager.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * These two flags are stored but never read, so no platform echo canceler or noise
         * suppressor is applied, unlike WebRTC's module, which enables them when asked.
         */
        private boolean useHardwareAcousticEchoCanceler = true;
        private boolean useHardwareNoiseSuppressor = true;
        private AudioRecordErrorCallback audioRecordErrorCallback;
        /**
         * Never called, since this module opens no AudioTrack; WebRTC's module reports playout
         * failures through it.
         */
        private AudioTrackErrorCallback audioTrackErrorCallback;
        private int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        private SamplesReadyCallback samplesReadyCallback;
        private SamplesReadyCallback remoteSamplesReadyCallback;

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            useHardwareNoiseSuppressor = use;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            audioRecordErrorCallback = callback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            audioTrackErrorCallback = callback;
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            samplesReadyCallback = callback;
            return this;
        }

        /** Receives what is played out, as the local callback receives what is recorded. */
        public Builder setRemoteSamplesReadyCallback(SamplesReadyCallback callback) {
            remoteSamplesReadyCallback = callback;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    private final Builder settings;
    private final AtomicInteger references = new AtomicInteger(1);
    private final AtomicLong recordedBuffers = new AtomicLong();
    private final AtomicLong playedBuffers = new AtomicLong();
    private ScheduledExecutorService audioThread;
    private AudioRecord audioRecord;

    private JavaAudioDeviceModule(Builder settings) {
        this.settings = settings;
    }

    /** Another holder of this module, such as the factory it was given to. */
    public void retain() {
        references.incrementAndGet();
    }

    @Override
    public void release() {
        // WebRTC's release frees the module on its first call and has no retain; here only the
        // last holder's release stops it.
        if (references.decrementAndGet() == 0) stop();
    }

    /** Counts of 10 ms buffers recorded and played out since the module started. */
    public long getRecordedBuffers() {
        return recordedBuffers.get();
    }

    public long getPlayedBuffers() {
        return playedBuffers.get();
    }

    /** Starts recording and playout; a second call while running does nothing. */
    public synchronized void start() {
        if (audioThread != null || references.get() == 0) return;
        audioRecord = openRecord();
        audioThread = Executors.newSingleThreadScheduledExecutor();
        audioThread.scheduleAtFixedRate(this::process10ms, 10, 10, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (audioThread == null) return;
        audioThread.shutdownNow();
        audioThread = null;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    private AudioRecord openRecord() {
        AudioRecordErrorCallback errors = settings.audioRecordErrorCallback;
        AudioRecord record;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(settings.audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, BYTES_PER_10MS) * 2);
        } catch (RuntimeException | LinkageError e) {
            if (errors != null) errors.onWebRtcAudioRecordInitError("AudioRecord: " + e.getMessage());
            return null;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            if (errors != null) errors.onWebRtcAudioRecordInitError("AudioRecord is not initialized.");
            return null;
        }
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            record.release();
            if (errors != null) errors.onWebRtcAudioRecordStartError(AudioRecordStartErrorCode.AUDIO_RECORD_START_EXCEPTION, e.getMessage());
            return null;
        }
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            if (errors != null) errors.onWebRtcAudioRecordStartError(AudioRecordStartErrorCode.AUDIO_RECORD_START_STATE_MISMATCH, "AudioRecord did not start.");
            return null;
        }
        return record;
    }

    private void process10ms() {
        AudioRecord record = audioRecord;
        if (record != null) {
            byte[] buffer = new byte[BYTES_PER_10MS];
            int read = record.read(buffer, 0, buffer.length);
            if (read < 0) {
                AudioRecordErrorCallback errors = settings.audioRecordErrorCallback;
                if (errors != null) errors.onWebRtcAudioRecordError("AudioRecord.read failed: " + read);
            } else {
                recordedBuffers.incrementAndGet();
                SamplesReadyCallback local = settings.samplesReadyCallback;
                if (local != null) local.onWebRtcAudioRecordSamplesReady(new AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, SAMPLE_RATE, buffer));
            }
        }
        playedBuffers.incrementAndGet();
        SamplesReadyCallback remote = settings.remoteSamplesReadyCallback;
        if (remote != null) remote.onWebRtcAudioRecordSamplesReady(new AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, SAMPLE_RATE, new byte[BYTES_PER_10MS]));
    }
}
