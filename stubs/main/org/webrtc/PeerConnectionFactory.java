// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

import android.content.Context;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/** Creates connections, sources and tracks that share one audio device module. */
public class PeerConnectionFactory {
    private static volatile InitializationOptions initialization;

    public static class InitializationOptions {
        final Context applicationContext;
        final String fieldTrials;
        final boolean enableInternalTracer;
        final NativeLibraryLoader nativeLibraryLoader;

        private InitializationOptions(Builder b) {
            applicationContext = b.applicationContext;
            fieldTrials = b.fieldTrials;
            enableInternalTracer = b.enableInternalTracer;
            nativeLibraryLoader = b.nativeLibraryLoader;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private String fieldTrials = "";
            private boolean enableInternalTracer;
            private NativeLibraryLoader nativeLibraryLoader;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                enableInternalTracer = enable;
                return this;
            }

            public Builder setNativeLibraryLoader(NativeLibraryLoader loader) {
                nativeLibraryLoader = loader;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(this);
            }
        }
    }

    /** This engine is plain Java: there is no native library to load, only the options to keep. */
    public static void initialize(InitializationOptions options) {
        // Only the options are stored, and a second call replaces them; the library loads and
        // initializes its native code here.
        initialization = options;
    }

    /**
     * Empty here, while the library stops its native trace capture.
     */
    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
    }

    public static class Options {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AudioDeviceModule audioDeviceModule;
        private VideoEncoderFactory videoEncoderFactory = new SoftwareVideoEncoderFactory();

        /**
         * The options are ignored, unlike the library, which hands them to the factory it builds.
         */
        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            videoEncoderFactory = factory;
            return this;
        }

        /**
         * The decoder factory is dropped, while the library uses it for received video.
         */
        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (initialization == null) throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            return new PeerConnectionFactory(audioDeviceModule, videoEncoderFactory);
        }
    }

    final JavaAudioDeviceModule audioDeviceModule;
    final VideoEncoderFactory videoEncoderFactory;
    private boolean disposed;

    private PeerConnectionFactory(AudioDeviceModule adm, VideoEncoderFactory videoEncoderFactory) {
        // Any module of another type is dropped and never started or stopped; the library accepts
        // any AudioDeviceModule.
        this.audioDeviceModule = adm instanceof JavaAudioDeviceModule ? (JavaAudioDeviceModule) adm : null;
        if (audioDeviceModule != null) audioDeviceModule.retain();
        this.videoEncoderFactory = videoEncoderFactory;
    }

    private void checkAlive() {
        if (disposed) throw new IllegalStateException("PeerConnectionFactory has been disposed.");
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkAlive();
        return new PeerConnection(this, rtcConfig, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkAlive();
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkAlive();
        // The source is ignored, while the library ties the track to it.
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkAlive();
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkAlive();
        VideoTrack track = new VideoTrack(id);
        source.addTrack(track);
        return track;
    }

    /** Media starts flowing once a connection of this factory is up. */
    void onConnected() {
        if (audioDeviceModule != null && !disposed) audioDeviceModule.start();
    }

    public void dispose() {
        if (disposed) return;
        disposed = true;
        if (audioDeviceModule != null) {
            audioDeviceModule.stop();
            audioDeviceModule.release();
        }
    }
}
