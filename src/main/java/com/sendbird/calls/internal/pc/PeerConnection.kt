/*
 * Wraps one WebRTC peer connection for a call: the init block loads the native library, builds a
 * PeerConnectionFactory with a Java audio device module and codec factories, then creates the
 * connection, a local audio track and, for video calls, a local video track. Most operations are
 * queued on a single-thread executor, which runs them one at a time in submission order;
 * closeInternal disposes everything there, and later queued work then sees isClosedOrDisposed and
 * does nothing. Negotiation starts with createOffer or createAnswer. SDPObserver then rewrites the
 * SDP to prefer the configured codecs and sets it locally, and onSetSuccess hands the description
 * to PeerConnectionEvents and flushes remote ICE candidates that were queued until then. The
 * top-level helpers build the field trials, the media constraints and the codec-reordered SDP
 * text.
 */
package com.sendbird.calls.internal.pc

import android.content.Context
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.model.TransportPolicy
import com.sendbird.calls.internal.util.Logger
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.regex.Pattern
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
import org.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
import org.webrtc.NativeLibraryLoader
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RtpParameters
import org.webrtc.RtpParameters.DegradationPreference
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.RtpTransceiver.RtpTransceiverInit
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoDecoderFactory
import org.webrtc.VideoEncoderFactory
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule
import org.webrtc.PeerConnection.BundlePolicy
import org.webrtc.PeerConnection.ContinualGatheringPolicy
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.PeerConnection.IceGatheringState
import org.webrtc.PeerConnection.IceServer
import org.webrtc.PeerConnection.IceTransportsType
import org.webrtc.PeerConnection.KeyType
import org.webrtc.PeerConnection.PeerConnectionState
import org.webrtc.PeerConnection.RTCConfiguration
import org.webrtc.PeerConnection.RtcpMuxPolicy
import org.webrtc.PeerConnection.SdpSemantics
import org.webrtc.PeerConnection.SignalingState
import org.webrtc.PeerConnection.TcpCandidatePolicy
import com.getkeepsafe.relinker.ReLinker

/**
 * The initiator creates its transceivers at construction. The other side adopts the transceivers
 * WebRTC creates from the remote offer, in setRemoteDescription. The sink lists and sample
 * callbacks are wired in once and never replaced.
 */
internal class PeerConnection(
    private val isInitiator: Boolean,
    private val appContext: Context,
    private val eglBase: EglBase,
    private val peerConnectionParameters: PeerConnectionParameters,
    private val localVideoSinks: List<@JvmSuppressWildcards VideoSink>,
    private val remoteVideoSinks: List<@JvmSuppressWildcards VideoSink>,
    private val localSamplesReadyCallback: JavaAudioDeviceModule.SamplesReadyCallback,
    private val remoteSamplesReadyCallback: JavaAudioDeviceModule.SamplesReadyCallback,
    videoCapturer: VideoCapturer?,
    private val events: PeerConnectionEvents
) {
    companion object {
        /**
         * Frame rate used for every startCapture call, and the fallback in adaptVideoOutput when
         * fps is zero or negative.
         */
        private const val defaultFramerate: Int = 24
    }

    /**
     * Lets WebRTC load its native libraries through ReLinker; any exception is turned into a false
     * result instead of being thrown.
     */
    private class ReLinkerLibraryLoader(private val context: Context) : NativeLibraryLoader {
        override fun load(name: String) =
            try {
                ReLinker.loadLibrary(context, name)
                true
            } catch (_: Exception) {
                false
            }
    }

    /**
     * A getter, so it is rebuilt on each log call; the trailing $this identifies the instance when
     * several connections log at once.
     */
    private val logPrefix: String get() = "[PeerConnection][isInitiator: $isInitiator][audio: ${peerConnectionParameters.audioDirection}][video: ${peerConnectionParameters.videoDirection}][$this]"

    val isVideoCall: Boolean = peerConnectionParameters.isVideoCallEnabled
    /**
     * Stream id given to both the audio and the video transceiver, so the two senders share one
     * stream.
     */
    private val connectionId: String = UUID.randomUUID().toString()

    /**
     * Set once in init when the audio codec is "ISAC"; it makes both local and remote SDP list
     * ISAC payload types first.
     */
    private var isIsacCodec: Boolean = false
    private var isClosed: Boolean = false
    /**
     * Set by the first reported error and never cleared; most queued operations return early once
     * it is true.
     */
    private var hasError: Boolean = false

    var isAudioEnabled: Boolean = true
        private set

    var isVideoEnabled: Boolean = true
        private set

    var isVideoCapturerStopped: Boolean = true
        private set

    /**
     * Non-null once an offer or answer has been created; onCreateSuccess rejects a second creation
     * while it is set, and an ICE-restart offer clears it first.
     */
    private var localSessionDescription: SessionDescription? = null
    /**
     * Remote candidates are buffered here until the description exchange reaches the point where
     * onSetSuccess calls addPendingIceCandidates. Null afterwards means candidates go straight to
     * the connection.
     */
    private var pendingIceCandidates: MutableList<IceCandidate>? = mutableListOf()
    /**
     * True only while an ICE-restart offer is in flight, so onSetSuccess reports the restarted
     * local description and returns without flushing candidates.
     */
    private var offerPending: Boolean = false

    /**
     * One thread serialises all queued work, so tasks never overlap and run in the order they were
     * submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val pcObserver: PCObserver = PCObserver()
    private val sdpObserver: SDPObserver = SDPObserver()

    private val peerConnectionFactory: PeerConnectionFactory
    private var audioSource: AudioSource? = null
    private var videoSource: VideoSource? = null

    /**
     * Becomes null in closeInternal; isClosedOrDisposed treats null the same as closed.
     */
    private var peerConnection: org.webrtc.PeerConnection? = null

    /**
     * Assigned in addTransceivers for the initiator, or in setRemoteDescription for the answerer;
     * null until then.
     */
    var audioTransceiver: RtpTransceiver? = null

    var videoTransceiver: RtpTransceiver? = null

    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var localAudioTrack: AudioTrack? = null
    private var localVideoTrack: VideoTrack? = null

    /**
     * Capture size used by startVideoCapturer and setVideoCapturer; it is read when capture
     * starts, so changing it does not resize capture that is already running.
     */
    var resolution: Resolution = defaultResolution
    var videoCapturer: VideoCapturer? = videoCapturer
        private set


    init {
        // Counts live connections; closeInternal decrements it once, guarded by isClosed.
        Constants.connectionCount.incrementAndGet()

        Logger.debug("$logPrefix init(audioDirection: ${peerConnectionParameters.audioDirection}, videoDirection: ${peerConnectionParameters.videoDirection})")

        isIsacCodec = peerConnectionParameters.audioCodec == "ISAC"
        val fieldTrials = getFieldTrials(peerConnectionParameters)

        // Factory initialisation must happen before the builder below creates the factory, since
        // the field trials and the native library loader are fixed at this point.
        val initializationOptions = PeerConnectionFactory.InitializationOptions.builder(appContext)
            .setNativeLibraryLoader(ReLinkerLibraryLoader(appContext))
            .setFieldTrials(fieldTrials)
            .setEnableInternalTracer(true)
            .createInitializationOptions()

        PeerConnectionFactory.initialize(initializationOptions)

        val audioDeviceModule: AudioDeviceModule = createAudioDeviceModule()
        peerConnectionFactory = PeerConnectionFactory.builder()
            .setOptions(PeerConnectionFactory.Options())
            .setAudioDeviceModule(audioDeviceModule)
            .setVideoEncoderFactory(createVideoEncoderFactory())
            .setVideoDecoderFactory(createVideoDecoderFactory())
            .createPeerConnectionFactory()
        // The local handle to the audio device module is released once the factory has been built
        // with it; it is not used again here.
        audioDeviceModule.release()

        // Starts with no ICE servers and all transport types; setIceConfiguration later installs
        // the real servers and policy.
        val rtcConfiguration: RTCConfiguration = createRtcConfiguration(listOf(), TransportPolicy.ALL)
        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfiguration, pcObserver)

        // For an answerer, setRemoteDescription picks up the transceivers made from the offer
        // instead.
        if (isInitiator) addTransceivers() // Otherwise, the library assigns the Transceiver later.

        if (isVideoCall) {
            // The screencast flag comes from the capturer given at construction and defaults to
            // false when there is none; setVideoCapturer updates it on a capturer swap.
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer?.isScreencast ?: false)
            localVideoTrack = peerConnectionFactory.createVideoTrack(UUID.randomUUID().toString(), videoSource).apply {
                setEnabled(isVideoEnabled)
                localVideoSinks.forEach(this::addSink)
            }
            // The capture thread helper must exist before initializeVideoCapturer, which hands it
            // to the capturer.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.eglBaseContext)
            videoCapturer?.let(::initializeVideoCapturer)
        } else {
            // Audio-only calls keep all video objects null, and every video method tolerates that
            // through safe calls or the isVideoCall check.
            surfaceTextureHelper = null
            localVideoTrack = null
            videoSource = null
        }

        // The audio track is created last, after the factory exists; createAudioTrack also stores
        // audioSource for disposal.
        localAudioTrack = createAudioTrack()
    }

    private fun addTransceivers() {
        Logger.debug("$logPrefix addTransceiver()")

        if (isVideoCall) {
            // Directions come from the call parameters, and connectionId puts the sender into the
            // shared stream.
            videoTransceiver = peerConnection?.addTransceiver(MEDIA_TYPE_VIDEO, RtpTransceiverInit(
                peerConnectionParameters.videoDirection.toRtpTransceiverDirection(), listOf(connectionId)
            ))

            // Remote video sinks attach to the receiver's track right away, so frames render as
            // soon as media flows; a receiver track that is not a VideoTrack is skipped.
            remoteVideoSinks.forEach { sink -> (videoTransceiver?.receiver?.track() as? VideoTrack)?.addSink(sink) }
        }

        audioTransceiver = peerConnection?.addTransceiver(MEDIA_TYPE_AUDIO, RtpTransceiverInit(
            peerConnectionParameters.audioDirection.toRtpTransceiverDirection(), listOf(connectionId)
        ))
    }

    /**
     * The fallback applies to width and height together: for (0, 720, 30) both drop to the default
     * resolution, and fps stays 30. A zero fps alone becomes 24.
     */
    internal fun adaptVideoOutput(width: Int = defaultResolution.width, height: Int = defaultResolution.height, fps: Int = defaultFramerate): Unit =
        runOnExecutor {
            Logger.verbose("$logPrefix adaptVideoOutput(width: $width, height: $height, fps: $fps)")
            videoSource?.adaptOutputFormat(
                if (width > 0 && height > 0) width else defaultResolution.width,
                if (width > 0 && height > 0) height else defaultResolution.height,
                if (fps > 0) fps else defaultFramerate
            )
        }

    internal fun addRemoteIceCandidate(candidate: IceCandidate): Unit =
        runOnExecutor {
            if (isClosedOrDisposed() || hasError) return@runOnExecutor
            // While the list exists, add returns a Boolean rather than null, so the candidate is
            // queued. Once the list has been flushed to null, the safe call yields null and the
            // candidate goes straight to the connection.
            if (pendingIceCandidates?.add(candidate) == null) peerConnection?.addIceCandidate(candidate)
        }

    /**
     * Returns at once; the teardown runs on the executor after every task queued before it.
     */
    internal fun close() {
        Logger.verbose("$logPrefix close()")
        runOnExecutor {
            closeInternal()
        }
    }

    private fun closeInternal() { // It should be executed on Executor.
        Logger.verbose("$logPrefix closeInternal() isClosed: $isClosed")
        // A second close is a no-op, so the counter is not decremented twice and nothing is
        // disposed twice.
        if (isClosed) return

        Constants.connectionCount.decrementAndGet()

        // The connection is disposed before the sources, capturer and helper it uses, and the
        // factory is disposed after all of them.
        peerConnection?.dispose()
        peerConnection = null

        audioSource?.dispose()
        audioSource = null

        try {
            videoCapturer?.stopCapture()
        } catch (ignored: InterruptedException) { }
        // Marked stopped before setVideoCapturer(null), so that call does not try to restart
        // capture.
        isVideoCapturerStopped = true
        setVideoCapturer(null)

        videoSource?.dispose()
        videoSource = null

        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null

        peerConnectionFactory.dispose()

        // The EglBase passed in is released here, so the instance owns it from construction
        // onward.
        eglBase.release()

        // Listeners hear about the close before tracing shuts down and before isClosed becomes
        // true.
        events.onPeerConnectionClosed()

        PeerConnectionFactory.stopInternalTracingCapture()
        PeerConnectionFactory.shutdownInternalTracer()

        isClosed = true

        Logger.verbose("$logPrefix closeInternal() finished.")
    }

    internal fun createAnswer() {
        Logger.debug("[PeerConnection] createAnswer()")

        // Only the answering side creates an answer; the initiator's call returns before anything
        // is queued.
        if (isInitiator) return

        runOnExecutor {
            if (isClosedOrDisposed() || hasError) return@runOnExecutor

            // Local tracks are attached to the senders before the answer is built, so the answer
            // advertises them.
            setSenderVideoTrack()
            setSenderAudioTrack()
            peerConnection?.createAnswer(sdpObserver, createMediaConstraints(false))
        }
    }

    /**
     * When isAudioProcessingDisabled is true, all four processing flags are turned off. Otherwise
     * the constraints are empty.
     */
    private fun createAudioConstraints(): MediaConstraints = MediaConstraints().also { audioConstraints ->
        if (!peerConnectionParameters.isAudioProcessingDisabled) return@also
        audioConstraints.apply {
            mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "false"))
            mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "false"))
            mandatory.add(MediaConstraints.KeyValuePair("googHighpassFilter", "false"))
            mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "false"))
        }
    }

    /**
     * Every audio record and playback error, whether at init, start or runtime, is reported as an
     * audio error. Only the first error overall also reaches onPeerConnectionError.
     */
    private fun createAudioDeviceModule(): AudioDeviceModule {
        val audioRecordErrorCallback = object : JavaAudioDeviceModule.AudioRecordErrorCallback {
            override fun onWebRtcAudioRecordInitError(errorMessage: String) = reportError(errorMessage, true)
            override fun onWebRtcAudioRecordStartError(errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode, errorMessage: String) = reportError(errorMessage, true)
            override fun onWebRtcAudioRecordError(errorMessage: String) = reportError(errorMessage, true)
        }

        val audioTrackErrorCallback = object : JavaAudioDeviceModule.AudioTrackErrorCallback {
            override fun onWebRtcAudioTrackInitError(errorMessage: String) = reportError(errorMessage, true)
            override fun onWebRtcAudioTrackStartError(errorCode: JavaAudioDeviceModule.AudioTrackStartErrorCode, errorMessage: String) = reportError(errorMessage, true)
            override fun onWebRtcAudioTrackError(errorMessage: String) = reportError(errorMessage, true)
        }

        // Hardware echo cancellation and noise suppression are on unless the parameters disable
        // them; both sample callbacks are passed in from the constructor.
        val audioDeviceModule = JavaAudioDeviceModule.builder(appContext)
            .setUseHardwareAcousticEchoCanceler(!peerConnectionParameters.isHardwareEchoCancelerDisabled)
            .setUseHardwareNoiseSuppressor(!peerConnectionParameters.isHardwareNoiseSuppressorDisabled)
            .setAudioRecordErrorCallback(audioRecordErrorCallback)
            .setAudioTrackErrorCallback(audioTrackErrorCallback)
            .setAudioSource(SendBirdCall.Options.audioSource)
            .setSamplesReadyCallback(localSamplesReadyCallback)
            .setRemoteSamplesReadyCallback(remoteSamplesReadyCallback)
            .createAudioDeviceModule()

        return audioDeviceModule
    }

    private fun createAudioTrack(): AudioTrack? {
        Logger.debug("$logPrefix createAudioTrack()")

        // The source is kept in a field so closeInternal can dispose it; the track starts enabled
        // or disabled to match isAudioEnabled.
        audioSource = peerConnectionFactory.createAudioSource(createAudioConstraints())
        return peerConnectionFactory.createAudioTrack(UUID.randomUUID().toString(), audioSource).apply {
            this?.setEnabled(isAudioEnabled)
        }
    }

    /**
     * Called with iceRestart false for the first offer. With true, the stored local description is
     * cleared so onCreateSuccess accepts the new one, and the IceRestart constraint is added.
     */
    internal fun createOffer(iceRestart: Boolean): Unit {
        Logger.debug("$logPrefix createOffer()")
        if (!isInitiator) {
            Logger.error("$logPrefix non-initiator requested createOffer()")
            return
        }

        runOnExecutor {
            if (isClosedOrDisposed() || hasError) return@runOnExecutor

            setSenderVideoTrack()
            setSenderAudioTrack()
            // Set on the executor before the offer is requested, so onSetSuccess can tell a
            // restart offer from the initial one.
            offerPending = iceRestart
            if (iceRestart) localSessionDescription = null
            peerConnection?.createOffer(sdpObserver, createMediaConstraints(iceRestart))
        }
    }

    /**
     * Applies the buffered remote candidates in arrival order, then nulls the list so later
     * candidates bypass it; a second call does nothing.
     */
    private fun addPendingIceCandidates() {
        pendingIceCandidates?.let { candidates ->
            candidates.forEach { peerConnection?.addIceCandidate(it) }
            pendingIceCandidates = null
        }
    }

    /**
     * Fixed policy: no TCP candidates, balanced bundling, RTCP mux required, continual gathering,
     * ECDSA certificates and Unified Plan. Only the servers and the relay-only restriction vary
     * between calls.
     */
    private fun createRtcConfiguration(iceServers: List<IceServer>, transportPolicy: TransportPolicy): RTCConfiguration {
        val rtcConfig: RTCConfiguration = RTCConfiguration(iceServers).apply {
            tcpCandidatePolicy = TcpCandidatePolicy.DISABLED
            bundlePolicy = BundlePolicy.BALANCED
            rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE
            continualGatheringPolicy = ContinualGatheringPolicy.GATHER_CONTINUALLY
            keyType = KeyType.ECDSA
            sdpSemantics = SdpSemantics.UNIFIED_PLAN
        }
        // RELAY limits ICE to relay candidates; ALL allows host, reflexive and relay candidates.
        when (transportPolicy) {
            TransportPolicy.ALL -> rtcConfig.iceTransportsType = IceTransportsType.ALL
            TransportPolicy.RELAY -> rtcConfig.iceTransportsType = IceTransportsType.RELAY
        }
        return rtcConfig
    }

    private fun createVideoDecoderFactory(): VideoDecoderFactory {
        // The EGL-backed factory is chosen only when isVideoCodecHwAccelerationEnabled is true.
        return if (peerConnectionParameters.isVideoCodecHwAccelerationEnabled) {
            DefaultVideoDecoderFactory(eglBase.eglBaseContext)
        } else {
            SoftwareVideoDecoderFactory()
        }
    }

    private fun createVideoEncoderFactory(): VideoEncoderFactory {
        // Only the exact string "H264 High" turns on the H.264 high profile, and only with
        // hardware acceleration on.
        val enableH264HighProfile: Boolean = "H264 High" == peerConnectionParameters.videoCodec
        return if (peerConnectionParameters.isVideoCodecHwAccelerationEnabled) {
            // The middle argument enables the Intel VP8 encoder, matching the WebRTC-IntelVP8
            // field trial built in buildFieldTrials.
            DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, enableH264HighProfile)
        } else {
            SoftwareVideoEncoderFactory()
        }
    }

    private fun initializeVideoCapturer(videoCapturer: VideoCapturer) {
        Logger.debug("$logPrefix VideoCapturer.initialize(videoCapturer: $videoCapturer) isVideoCall: $isVideoCall")
        // Audio-only calls have no video source or helper, so the capturer is left uninitialised.
        if (!isVideoCall) return
        // Frames from the capturer flow into videoSource through its capturer observer, and from
        // there to the local track and its sinks.
        videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource?.capturerObserver)
    }

    /**
     * Logs each time it reports closed, which is why many methods call it before doing anything.
     */
    private fun isClosedOrDisposed(): Boolean =
        (isClosed || peerConnection == null).also { isClosedOrDisposed ->
            if (isClosedOrDisposed) Logger.verbose("PeerConnection is closed.")
        }

    /**
     * With isAudioError true, every error is also forwarded as onPeerConnectionAudioError. Only
     * the first error of either kind is forwarded as onPeerConnectionError. That first error sets
     * hasError, which stops most later queued operations.
     */
    private fun reportError(errorMessage: String, isAudioError: Boolean): Unit =
        runOnExecutor {
            if (isAudioError) {
                events.onPeerConnectionAudioError(errorMessage)
            }

            if (hasError) return@runOnExecutor
            hasError = true
            events.onPeerConnectionError(errorMessage)
        }

    /**
     * Every queued task goes through here, so all of them share the executor's ordering.
     */
    private fun runOnExecutor(runnable: () -> Unit): Unit =
        executor.execute { runnable() }

    internal fun getStats(callback: RTCStatsCollectorCallback?): Unit =
        runOnExecutor {
            // A closed or errored connection still answers, with null stats, so a non-null
            // callback is not left waiting.
            if (isClosedOrDisposed() || hasError) {
                callback?.onStatsDelivered(null)
                return@runOnExecutor
            }

            peerConnection?.getStats(callback)
        }

    /**
     * The closed check runs before queuing; the task then disables both local tracks and both
     * remote receiver tracks, so nothing is sent or played.
     */
    internal fun hold(): Unit {
        if (isClosedOrDisposed()) return

        runOnExecutor {
            localAudioTrack?.setEnabled(false)
            localVideoTrack?.setEnabled(false)
            audioTransceiver?.receiver?.track()?.setEnabled(false)
            videoTransceiver?.receiver?.track()?.setEnabled(false)
        }
    }

    internal fun removeRemoteIceCandidates(candidates: Array<IceCandidate>): Unit =
        runOnExecutor {
            if (isClosedOrDisposed() || hasError) return@runOnExecutor
            // Buffered candidates are applied first, and the list becomes null, so the removal
            // acts on the connection's full candidate set.
            addPendingIceCandidates()
            peerConnection?.removeIceCandidates(candidates)
        }

    /**
     * Returns true when a change was queued and false when closed or already in that state. The
     * queued task checks both conditions again, because state may have changed before it runs.
     */
    internal fun setAudioEnabled(enable: Boolean): Boolean {
        Logger.debug("$logPrefix setAudioEnabled(enable: $enable) isClosed: $isClosed, isAudioEnabled: $isAudioEnabled.")
        if (isClosedOrDisposed() || isAudioEnabled == enable) return false

        runOnExecutor {
            Logger.debug("$logPrefix setAudioEnabled(enable: $enable) isClosed: $isClosed, isAudioEnabled: $isAudioEnabled.")
            if (isClosedOrDisposed()) return@runOnExecutor
            if (isAudioEnabled == enable) return@runOnExecutor

            setAudioEnabledFlag(enable)
            val result: Boolean? = localAudioTrack?.setEnabled(isAudioEnabled)
            Logger.debug("$logPrefix setAudioEnabled result: $result")
        }

        return true
    }

    /**
     * Runs on the calling thread. With no video transceiver, as in audio-only calls or before an
     * answerer has seen the offer, nothing happens. The parameters are read, modified and written
     * back as a whole.
     */
    internal fun setDegradationPreference(preference: DegradationPreference) {
        videoTransceiver?.sender?.also {
            val parameters: RtpParameters = it.parameters

            parameters.degradationPreference = preference
            val isApplied: Boolean = it.setParameters(parameters)

            Logger.verbose("${logPrefix}setDegradationPreference(preference: $preference) isApplied: $isApplied")
        }
    }

    /**
     * Replaces the servers and transport policy on the live connection, keeping the fixed settings
     * from createRtcConfiguration.
     */
    internal fun setIceConfiguration(iceServers: List<IceServer>, transportPolicy: TransportPolicy): Unit =
        runOnExecutor {
            // On the executor, so it never reaches a connection that closeInternal has disposed.
            if (isClosedOrDisposed()) return@runOnExecutor
            peerConnection?.setConfiguration(createRtcConfiguration(iceServers, transportPolicy))
        }

    internal fun setRemoteDescription(sdp: SessionDescription): Unit {
        runOnExecutor {
            Logger.debug("$logPrefix setRemoteDescription(${sdp.type})")

            if (isClosedOrDisposed() || hasError) return@runOnExecutor

            // The remote SDP gets the same codec preference as the local one: ISAC first when
            // configured, then the chosen video codec first for video calls.
            var sdpDescription = sdp.description
            if (isIsacCodec) sdpDescription = setPreferredCodec(sdpDescription, "ISAC", true)
            if (isVideoCall) sdpDescription = setPreferredCodec(sdpDescription, peerConnectionParameters.getVideoCodecName(), false)
            val sdpRemote: SessionDescription = createSessionDescription(sdp.type, sdpDescription)
            peerConnection?.setRemoteDescription(sdpObserver, sdpRemote)

            // The initiator already owns its transceivers; the rest of this task only lets the
            // answerer adopt the ones created from the offer.
            if (isInitiator) return@runOnExecutor

            // Each offered transceiver gets the shared stream id and this side's configured
            // direction; the video one also gets the remote sinks, and both are stored for later
            // sender and receiver access.
            peerConnection?.transceivers?.forEach { transceiver ->
                transceiver.sender.setStreams(listOf(connectionId))
                when(transceiver.mediaType) {
                    MEDIA_TYPE_VIDEO -> {
                        transceiver.direction = peerConnectionParameters.videoDirection.toRtpTransceiverDirection()
                        (transceiver.receiver.track() as? VideoTrack)?.apply { remoteVideoSinks.forEach(this::addSink) }
                        videoTransceiver = transceiver
                    }
                    MEDIA_TYPE_AUDIO -> {
                        transceiver.direction = peerConnectionParameters.audioDirection.toRtpTransceiverDirection()
                        audioTransceiver = transceiver
                    }
                    else -> return@forEach
                }
            }
        }
    }

    /**
     * Only the flag changes here; setAudioEnabled pairs it with the track update, and other
     * callers must enable or disable the track themselves.
     */
    internal fun setAudioEnabledFlag(enable: Boolean): Unit {
        isAudioEnabled = enable
    }

    /**
     * Attaches the local audio track to the audio sender unless audio is receive-only or no sender
     * exists yet. The second setTrack argument passes track ownership to the sender, and a track
     * that is already attached is left alone.
     */
    private fun setSenderAudioTrack(): Unit {
        Logger.debug("$logPrefix setSenderAudioTrack() audioTransceiver: $audioTransceiver")
        if (isClosedOrDisposed()) return Logger.debug("$logPrefix setSenderAudioTrack() PeerConnection is disposed.")

        if (peerConnectionParameters.audioDirection == Direction.RECV_ONLY) return

        audioTransceiver ?: return
        audioTransceiver?.sender ?: return

        if (audioTransceiver?.sender?.track() != localAudioTrack) {
            val isApplied: Boolean? = audioTransceiver?.sender?.setTrack(localAudioTrack, true)
            return Logger.debug("$logPrefix setSenderAudioTrack() result: $isApplied")
        }
        Logger.debug("$logPrefix setSenderAudioTrack() already set.")
    }

    /**
     * Same rules as setSenderAudioTrack for video, and audio-only calls return at once.
     */
    private fun setSenderVideoTrack(): Unit {
        Logger.debug("$logPrefix setSenderVideoTrack() isVideoCall: $isVideoCall, videoTransceiver: $videoTransceiver, localVideoTrack: $localVideoTrack")
        if (isClosedOrDisposed()) return Logger.debug("$logPrefix setSenderVideoTrack() PeerConnection is disposed.")

        if (!isVideoCall) return
        if (peerConnectionParameters.videoDirection == Direction.RECV_ONLY) return

        videoTransceiver ?: return
        videoTransceiver?.sender ?: return

        if (videoTransceiver?.sender?.track() != localVideoTrack) {
            val isApplied: Boolean? = videoTransceiver?.sender?.setTrack(localVideoTrack, true)
            return Logger.debug("$logPrefix setSenderVideoTrack() result: $isApplied")
        }
        Logger.debug("$logPrefix setSenderVideoTrack() already set.")
    }

    /**
     * Runs on whichever thread calls it; closeInternal calls it on the executor. The old capturer
     * is stopped and disposed before the new one is stored. A null capturer ends there, leaving
     * video with no capture.
     */
    internal fun setVideoCapturer(videoCapturer: VideoCapturer?): Unit {
        Logger.debug("$logPrefix setVideoCapturer(value: $videoCapturer)")
        if (!isVideoCall) return

        try {
            this.videoCapturer?.stopCapture()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        this.videoCapturer?.dispose()
        this.videoCapturer = videoCapturer

        if (videoCapturer == null) return
        // A new capture helper is made for each non-null capturer, so the new capturer never
        // reuses the old capturer's thread.
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.eglBaseContext)

        initializeVideoCapturer(videoCapturer)
        Logger.debug("$logPrefix isVideoCapturerStopped: $isVideoCapturerStopped")
        // Capture restarts only if it was running before the swap, at the current resolution and
        // 24 fps.
        if (!isVideoCapturerStopped) videoCapturer.startCapture(resolution.width, resolution.height, defaultFramerate)
        videoSource?.setIsScreencast(videoCapturer.isScreencast)
    }

    /**
     * Returns true when a change is queued. isVideoEnabled changes only when the track accepts
     * setEnabled, and onLocalVideoSettingsChanged is skipped when isInitialValue is true.
     */
    internal fun setVideoEnabled(enable: Boolean, state: CameraManager.CameraState, isInitialValue: Boolean): Boolean {
        if (isClosedOrDisposed() || isVideoEnabled == enable) return false

        runOnExecutor {
            Logger.verbose("$logPrefix setVideoEnabled(enable: $enable, state: $state, isInitialValue: $isInitialValue) isClosed: $isClosed, isVideoEnabled: $isVideoEnabled.")
            if (isClosedOrDisposed()) return@runOnExecutor
            if (isVideoEnabled == enable) return@runOnExecutor

            // Enabling with a disconnected camera first queues startVideoCapturer. That task runs
            // after this one, so the track is enabled before capture actually starts.
            if (enable
                && state == CameraManager.CameraState.DISCONNECTED
                && videoCapturer != null)
                startVideoCapturer()
            val isSet: Boolean? = localVideoTrack?.setEnabled(enable)

            isSet?.let {
                // If setEnabled returns false the flag keeps its old value; if the track is null,
                // isSet is null and nothing changes.
                isVideoEnabled = if (it) enable else isVideoEnabled
                if (it && !isInitialValue) events.onLocalVideoSettingsChanged()
            }
        }

        return true
    }

    /**
     * Idempotent through isVideoCapturerStopped: a second start while running does nothing. The
     * flag flips even when there is no capturer.
     */
    internal fun startVideoCapturer(): Unit =
        runOnExecutor {
            Logger.verbose("$logPrefix startVideoCapturer() videoCapturer: $videoCapturer, videoCapturerStopped: $isVideoCapturerStopped")
            if (isVideoCapturerStopped) {
                videoCapturer?.startCapture(resolution.width, resolution.height, defaultFramerate)
                isVideoCapturerStopped = false
            }
        }

    /**
     * Idempotent: stopping an already stopped capturer does nothing, and an interrupted stop still
     * counts as stopped.
     */
    internal fun stopVideoCapturer(): Unit =
        runOnExecutor {
            Logger.verbose("$logPrefix stopVideoCapturer() videoCapturer: $videoCapturer, videoCapturerStopped: $isVideoCapturerStopped")
            if (!isVideoCapturerStopped) {
                try {
                    videoCapturer?.stopCapture()
                } catch (ignored: InterruptedException) { }
                isVideoCapturerStopped = true
            }
        }

    /**
     * Local tracks follow the arguments, so a muted side stays muted after the hold; remote
     * receiver tracks are always re-enabled.
     */
    internal fun unhold(enableAudio: Boolean, enableVideo: Boolean) {
        if (isClosedOrDisposed()) return

        runOnExecutor {
            localAudioTrack?.setEnabled(enableAudio)
            localVideoTrack?.setEnabled(enableVideo)
            audioTransceiver?.receiver?.track()?.setEnabled(true)
            videoTransceiver?.receiver?.track()?.setEnabled(true)
        }
    }

    /**
     * Callbacks that drive call state are moved onto the executor so they are ordered with the
     * other queued work; the rest only log.
     */
    private inner class PCObserver : org.webrtc.PeerConnection.Observer {
        override fun onDataChannel(dc: DataChannel) = Unit
        override fun onSignalingChange(newState: SignalingState) {
            Logger.verbose("$logPrefix PCObserver => onSignalingChange() => SignalingState: $newState")
        }

        override fun onIceConnectionChange(newState: IceConnectionState) {
            runOnExecutor {
                Logger.verbose("$logPrefix PCObserver => onIceConnectionChange() => IceConnectionState: $newState")
                // Only CONNECTED, DISCONNECTED and FAILED reach the listeners; other ICE states
                // are dropped.
                when (newState) {
                    IceConnectionState.CONNECTED -> events.onIceConnected()
                    IceConnectionState.DISCONNECTED -> events.onIceDisconnected()
                    IceConnectionState.FAILED -> events.onIceFailed()
                    else -> return@runOnExecutor
                }
            }
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {
            Logger.verbose("$logPrefix PCObserver => onIceConnectionReceivingChange() => IceConnectionReceiving changed to $receiving")
        }

        override fun onIceGatheringChange(newState: IceGatheringState) {
            Logger.verbose("$logPrefix PCObserver => onIceGatheringChange() => IceGatheringState: $newState")
        }

        override fun onIceCandidate(candidate: IceCandidate) {
            Logger.verbose("$logPrefix PCObserver => onIceCandidate()")
            // Each locally gathered candidate is passed to the listener for signalling to the
            // other side.
            runOnExecutor { events.onIceCandidate(candidate) }
        }

        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {
            Logger.verbose("$logPrefix PCObserver => onIceCandidatesRemoved() => candidates: ${candidates.size}")
            runOnExecutor { events.onIceCandidatesRemoved(candidates) }
        }

        override fun onAddStream(stream: MediaStream) {
            Logger.verbose("$logPrefix PCObserver => onAddStream(streamId: ${stream.getId()})")
        }

        override fun onRemoveStream(stream: MediaStream) {
            Logger.verbose("$logPrefix PCObserver => onRemoveStream()")
        }

        override fun onRenegotiationNeeded() {
            Logger.verbose("$logPrefix PCObserver => onRenegotiationNeeded()")
        }

        override fun onTrack(transceiver: RtpTransceiver) {
            Logger.verbose("$logPrefix PCObserver => onTrack(${transceiver.mediaType}/${transceiver.direction})")
        }

        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
            Logger.verbose("$logPrefix PCObserver => onAddTrack(receiver: $receiver)")
        }

        override fun onConnectionChange(newState: PeerConnectionState) {
            runOnExecutor {
                Logger.verbose("$logPrefix PCObserver => onConnectionChange() => PeerConnectionState: $newState")
                // Maps the overall connection state the same way as the ICE state above, to
                // separate listener methods.
                when (newState) {
                    PeerConnectionState.CONNECTED -> events.onConnected()
                    PeerConnectionState.DISCONNECTED -> events.onDisconnected()
                    PeerConnectionState.FAILED -> events.onFailed()
                    else -> return@runOnExecutor
                }
            }
        }
    }

    /**
     * Drives the local half of negotiation: a created description is rewritten and applied
     * locally, and each successful set decides whether to signal it and flush candidates.
     */
    private inner class SDPObserver : SdpObserver {
        override fun onCreateSuccess(origSdp: SessionDescription) {
            // Only one created description is accepted until createOffer with iceRestart clears
            // the field; a second one is reported as a non-audio error.
            if (localSessionDescription != null) return reportError("Multiple SDP create.", false)
            var sdpDescription = origSdp.description
            if (isIsacCodec) sdpDescription = setPreferredCodec(sdpDescription, "ISAC", true)
            if (isVideoCall) sdpDescription = setPreferredCodec(sdpDescription, peerConnectionParameters.getVideoCodecName(), false)
            // The rewritten description is stored at once, but applying it is queued, so a close
            // or error queued earlier stops it.
            localSessionDescription = createSessionDescription(origSdp.type, sdpDescription).also {
                runOnExecutor {
                    if (isClosedOrDisposed() || hasError) return@runOnExecutor
                    peerConnection?.setLocalDescription(sdpObserver, it)
                }
            }
        }

        override fun onCreateFailure(error: String) {
            reportError("createSDP error: $error", false)
        }

        override fun onSetSuccess() {
            runOnExecutor {
                if (isClosedOrDisposed() || hasError) return@runOnExecutor

                // Initiator: a restart offer reports true directly, because the old remote
                // description is still present. Otherwise, with no remote description yet, the
                // local offer has just been set and is sent. Once the answer's remote set
                // succeeds, execution falls through to the candidate flush.
                if (isInitiator) {
                    // For offering peer connection we first create offer and set local SDP, then after receiving an answer set remote SDP.
                    if (offerPending) {
                        offerPending = false
                        events.onLocalDescription(true, localSessionDescription)
                        return@runOnExecutor
                    }
                    if (peerConnection?.remoteDescription == null) {
                        // We've just set our local SDP so time to send it.
                        events.onLocalDescription(isInitiator, localSessionDescription)
                        return@runOnExecutor
                    }
                } else {
                    // Answerer: success after only the remote offer returns quietly. Success after
                    // the local answer sends it, then flushes the buffered candidates.
                    if (peerConnection?.localDescription != null) {
                        // We've just set our local SDP so time to send it.
                        events.onLocalDescription(isInitiator, localSessionDescription)
                    } else {
                        return@runOnExecutor
                    }
                }

                addPendingIceCandidates()
            }
        }

        override fun onSetFailure(error: String) {
            reportError("setSDP error: $error", false)
        }
    }
}

/**
 * Shared default for the resolution property and the adaptVideoOutput fallbacks.
 */
val defaultResolution = Resolution.hd

fun createSessionDescription(type: SessionDescription.Type, sdp: String): SessionDescription = trimAndCreateSessionDescription(type, sdp)

fun getFieldTrials(peerConnectionParameters: PeerConnectionParameters): String = buildFieldTrials(peerConnectionParameters)

private fun trimAndCreateSessionDescription(type: SessionDescription.Type, sdp: String): SessionDescription {
  // Trimming and then appending one CRLF gives each description exactly one trailing line break,
  // whatever trailing breaks the codec reordering left behind.
  return SessionDescription(type, "${sdp.trim()}\r\n")
}

/**
 * Each trial is appended as a "Name/Enabled/" pair in a fixed order. With FlexFEC off and
 * resampling minimisation on, the result is
 * "WebRTC-IntelVP8/Enabled/WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/". The Intel VP8 trial
 * is always present.
 */
private fun buildFieldTrials(peerConnectionParameters: PeerConnectionParameters): String {
  var fieldTrials = ""
  if (peerConnectionParameters.isFlexFecEnabled) {
    fieldTrials += "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/"
  }
  fieldTrials += "WebRTC-IntelVP8/Enabled/"
  if (peerConnectionParameters.isMinimizeResamplingOnMobile) {
    fieldTrials += "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/"
  }
  return fieldTrials
}

fun createMediaConstraints(enableIceRestart: Boolean): MediaConstraints = buildMediaConstraints(enableIceRestart)

/**
 * Empty unless an ICE restart is requested, in which case IceRestart=true is mandatory for the
 * offer.
 */
private fun buildMediaConstraints(enableIceRestart: Boolean): MediaConstraints {
  val mediaConstraints = MediaConstraints()
  if (enableIceRestart) {
    mediaConstraints.mandatory.add(
      MediaConstraints.KeyValuePair(
        "IceRestart",
        "true"
      )
    )
  }
  return mediaConstraints
}

fun PeerConnectionParameters.getVideoCodecName(): String = selectVideoCodec(this)

/**
 * Maps the configured codec to the name used in rtpmap lines: "H264 Baseline" and "H264 High" both
 * become "H264", "VP9" stays, and anything else becomes "VP8".
 */
private fun selectVideoCodec(peerConnectionParameters: PeerConnectionParameters): String {
  return when (peerConnectionParameters.videoCodec) {
    "VP9" -> "VP9"

    "H264 Baseline", "H264 High" -> "H264"

    else -> "VP8"
  }
}

// Joins the elements with the separator, optionally appending one more separator when there is at least one element
private fun Iterable<CharSequence>.joinTo(
  separator: String,
  includeLastSeparator: Boolean
): String {
  // For ["a", "b"] with separator ", ": without the extra separator the result is "a, b", and with
  // it "a, b, ". No elements always gives "".
  val iterator = iterator()
  if (!iterator.hasNext()) {
    return ""
  }
  val builder = StringBuilder(iterator.next())
  while (iterator.hasNext()) {
    builder.append(separator)
    builder.append(iterator.next())
  }
  if (includeLastSeparator) builder.append(separator)
  return builder.toString()
}

/**
 * Returns the first line containing the "m=audio " or "m=video " marker, so only the first media
 * section of that kind is reordered; -1 means there is none.
 */
private fun findMediaLineIndex(isAudio: Boolean, lines: Array<String>): Int {
  val mediaDescription =
    if (isAudio) "m=audio " else "m=video "

  for (i in lines.indices) {
    if (lines[i].contains(mediaDescription)) {
      return i
    }
  }
  return -1
}

// Moves the preferred payload types right after the first three fields of the media line
private fun reorderMediaLine(preferred: List<String>, original: String): String? {
  val origElements = original.split(" ")
  // A media line with three fields or fewer lists no payload types, so there is nothing to
  // reorder.
  if (origElements.size <= 3) {
    return null
  }

  val newElements = ArrayList<String>(origElements.subList(0, 3))
  newElements += preferred

  val mediaElements = ArrayList<String>(origElements.subList(3, origElements.size))
  // removeAll drops every occurrence of the preferred types, so each appears once, at the front.
  // "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with ["98"] becomes "m=video 9 UDP/TLS/RTP/SAVPF 98 96
  // 97".
  mediaElements.removeAll(preferred)
  newElements += mediaElements

  return newElements.joinTo(" ", false)
}

/**
 * The original text is returned unchanged when there is no matching media line, no rtpmap for the
 * codec, or no payload types to reorder.
 */
private fun preferCodecInSdp(originalSdp: String, codec: String, isAudio: Boolean): String {
  val lines = originalSdp.split("\r\n").toTypedArray()
  val mediaLineIndex = findMediaLineIndex(isAudio, lines)
  if (mediaLineIndex == -1) {
    return originalSdp
  }

  val codecPayloadTypes: ArrayList<String> = arrayListOf()
  // The codec name is placed into the regex as written. "a=rtpmap:98 VP9/90000" matches for VP9
  // and yields "98", and every matching payload type is collected in SDP order.
  val pattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$")
  for (line in lines) {
    val matcher = pattern.matcher(line)
    if (matcher.matches()) {
      codecPayloadTypes += matcher.group(1)
    }
  }
  if (codecPayloadTypes.isEmpty()) {
    return originalSdp
  }

  val newMediaLine = reorderMediaLine(codecPayloadTypes, lines[mediaLineIndex]) ?: return originalSdp
  lines[mediaLineIndex] = newMediaLine
  // Rejoins with CRLF and one trailing separator; createSessionDescription later trims it down to
  // a single line break.
  return lines.asIterable().joinTo("\r\n", true)
}

/**
 * Called for both local and remote SDP, with isAudio choosing which media section's payload order
 * changes.
 */
fun setPreferredCodec(sdp: String, codec: String, isAudio: Boolean): String = preferCodecInSdp(sdp, codec, isAudio)
