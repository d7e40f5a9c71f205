/*
 * Wraps one WebRTC peer connection together with its camera, audio routing, video views and
 * recording taps. Calls either act directly on PeerConnection or post work to a single-thread
 * executor, where the current PeerConnectionState handles offers, remote descriptions, ICE events
 * and close one at a time in submission order. When requiresIceConfig is true, remote descriptions
 * and ICE candidate changes that arrive before setConfiguration are queued and replayed once ICE
 * servers are set. Video frames pass through proxy sinks whose targets can be swapped or paused,
 * and parallel recording sinks feed a Recorder attached by createRecorder.
 */
package com.sendbird.calls.internal.pc

import android.content.Context
import com.sendbird.calls.AudioDevice
import com.sendbird.calls.CallOptions
import com.sendbird.calls.RecordingOptions
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.SendBirdVideoView
import com.sendbird.calls.internal.model.TransportPolicy
import com.sendbird.calls.internal.pc.state.PeerConnectionClosedState
import com.sendbird.calls.internal.pc.state.PeerConnectionIdleState
import com.sendbird.calls.internal.pc.state.PeerConnectionState
import com.sendbird.calls.internal.util.Logger
import com.sendbird.calls.internal.util.describeIceCandidate
import com.sendbird.calls.internal.util.describeSessionDescription
import com.sendbird.calls.internal.util.isVideoRecordingType
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.roundToInt
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.RtpParameters
import org.webrtc.SessionDescription
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * With requiresIceConfig false, remote descriptions and candidates are handled at once instead of
 * waiting for setConfiguration. A camera capturer is created only when videoEnabled is true and
 * videoDirection is not RECV_ONLY.
 */
class PeerConnectionClient(
    private val context: Context,
    private val videoEnabled: Boolean,
    private val initiator: Boolean,
    var status: PeerConnectionClientStatus,
    peerId: String? = null,
    base: EglBase? = null,
    private val requiresIceConfig: Boolean = true,
    val isIceRestartEnabled: Boolean = true,
    val audioDirection: Direction = Direction.SEND_RECV,
    val videoDirection: Direction = Direction.SEND_RECV
) {
    /**
     * Replaced only through changeState, which runs the old state's exit and the new state's enter
     * around the assignment.
     */
    var state: PeerConnectionState = PeerConnectionIdleState()
        private set

    internal val peerConnection: PeerConnection

    private var audioManager: AppRTCAudioManager? = null

    var eventListener: PeerConnectionClientEvent? = null

    val eglBase: EglBase

    val peerId: String? = peerId

    internal val cameraManager: CameraManager

    var localVideoView: SendBirdVideoView? = null

    var remoteVideoView: SendBirdVideoView? = null

    private var swapped: Boolean = false
    private var callOptions: CallOptions? = null

    /**
     * The display sinks and recording sinks are separate objects, both handed to PeerConnection,
     * so each frame reaches the display view and the recorder independently and pausing one leaves
     * the other running.
     */
    private val remoteVideoSink: ProxyVideoSink
    private val localVideoSink: ProxyVideoSink
    private val recordingRemoteVideoSink: ProxyVideoSink
    private val recordingLocalVideoSink: ProxyVideoSink

    private val remoteAudioSink: ProxyAudioSamplesReadyCallback
    private val localAudioSink: ProxyAudioSamplesReadyCallback

    /**
     * Flipped to true only by the first setConfiguration call when requiresIceConfig is set; until
     * then, ICE-dependent work waits in pendingIceTasks.
     */
    private var isIceServerSet: Boolean = false
    private val pendingIceTasks: MutableList<Runnable> = mutableListOf()

    /**
     * A single worker thread means state handlers never run concurrently, and they run in the
     * order their tasks were posted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Candidate, error, local-description and video-settings events go straight to eventListener
     * on the calling thread. Connection lifecycle events are posted to the executor so the current
     * state handles them in order with other queued work. Audio errors, onConnected,
     * onDisconnected and onFailed are only logged.
     */
    inner class PeerConnectionEventsImpl : PeerConnectionEvents {
        override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
            Logger.d("[PeerConnectionClient] onIceCandidatesRemoved(candidate: ${candidates.joinToString { describeIceCandidate(it) }})")
            eventListener?.onIceCandidatesRemoved(candidates)
        }
        override fun onIceCandidate(candidate: IceCandidate) {
            Logger.d("[PeerConnectionClient] onIceCandidate(${describeIceCandidate(candidate)})")
            eventListener?.onIceCandidate(candidate)
        }

        override fun onPeerConnectionError(description: String) {
            Logger.d("[PeerConnectionClient] onPeerConnectionError(description: $description)")
            eventListener?.onPeerConnectionError(description)
        }

        override fun onLocalDescription(isOffer: Boolean, sdp: SessionDescription?) {
            Logger.v("[PeerConnectionClient] onLocalDescription(isInitiator: $isOffer, ${(sdp?.describeSessionDescription())})")
            // A null description is logged but never forwarded to the listener.
            sdp?.let { eventListener?.onLocalDescription(isOffer, sdp) }
        }
        override fun onPeerConnectionAudioError(description: String) {
            Logger.d("[PeerConnectionClient] onPeerConnectionAudioError(description: $description)")
        }
        override fun onPeerConnectionClosed() {
            Logger.d("[PeerConnectionClient] onPeerConnectionClosed()")
            // The qualified this is needed because a plain this here would be the inner event
            // object, not the client the state expects.
            executor.execute { state.onPeerConnectionClosed(this@PeerConnectionClient) }
        }
        override fun onIceDisconnected() {
            Logger.d("[PeerConnectionClient] onIceDisconnected()")
            executor.execute { state.onIceDisconnected(this@PeerConnectionClient) }
        }
        override fun onLocalVideoSettingsChanged() {
            Logger.d("[PeerConnectionClient] onLocalVideoSettingsChanged()")
            eventListener?.onLocalVideoSettingsChanged()
        }
        override fun onIceFailed() {
            Logger.d("[PeerConnectionClient] onIceFailed()")
            executor.execute { state.onIceFailed(this@PeerConnectionClient) }
        }
        override fun onDisconnected() {
            Logger.d("[PeerConnectionClient] onDisconnected()")
        }
        override fun onConnected() {
            Logger.d("[PeerConnectionClient] onConnected()")
        }
        override fun onIceConnected() {
            Logger.d("[PeerConnectionClient] onIceConnected()")
            executor.execute { state.onIceConnected(this@PeerConnectionClient) }
        }
        override fun onFailed() {
            Logger.d("[PeerConnectionClient] onFailed()")
        }
    }

    private val peerConnectionEvents = PeerConnectionEventsImpl()

    val isInitiator get() = initiator
    val isClosed get() = (state is PeerConnectionClosedState)
    /**
     * Empty until startAudioManager has run, and again after stopAudioManager.
     */
    val availableAudioDevices get() = audioManager?.audioDevices ?: emptySet()
    val selectedAudioDevice get() = audioManager?.selectedAudioDevice

    init {
        // When a base is supplied, the new EglBase shares its context so textures can be used
        // across both; otherwise a standalone context is created.
        eglBase = base?.let { EglBase.create(it.eglBaseContext) } ?: EglBase.create()
        Logger.d("[PeerConnectionClient] init()")

        remoteVideoSink = ProxyVideoSink(isRemote = true)
        localVideoSink = ProxyVideoSink(isRemote = false)
        recordingRemoteVideoSink = ProxyVideoSink(isRemote = true)
        recordingLocalVideoSink = ProxyVideoSink(isRemote = false)

        remoteAudioSink = ProxyAudioSamplesReadyCallback(isRemote = true)
        localAudioSink = ProxyAudioSamplesReadyCallback(isRemote = false)

        // The camera manager and capturer must exist before PeerConnection, which receives the
        // capturer in its constructor.
        cameraManager = CameraManager(context)

        val videoCapturer = if (videoEnabled && videoDirection != Direction.RECV_ONLY) {
            cameraManager.createVideoCapturer(context, true)
        } else {
            null
        }

        val params = createPeerConnectionParameters()
        peerConnection = PeerConnection(
            isInitiator = initiator,
            appContext = context,
            eglBase = eglBase,
            peerConnectionParameters = params,
            localVideoSinks = listOf(localVideoSink, recordingLocalVideoSink),
            remoteVideoSinks = listOf(remoteVideoSink, recordingRemoteVideoSink),
            localSamplesReadyCallback = localAudioSink,
            remoteSamplesReadyCallback = remoteAudioSink,
            videoCapturer = videoCapturer,
            events = peerConnectionEvents,
        )

        // Losing the camera disables video with isInitialValue false and stops capture, but does
        // not close the connection.
        cameraManager.setDisconnectListener {
            Logger.d("[PeerConnectionClient] onCameraDisconnectedListener()")
            peerConnection.setVideoEnabled(
                enable = false,
                state = cameraManager.getCameraState(),
                isInitialValue = false
            )
            peerConnection.stopVideoCapturer()
        }

        // Both views are still null at this point, so this only clears the display sink targets
        // and sets swapped to false.
        swapViews(swap = false)
    }

    /**
     * Passes videoEnabled and both directions along with fixed settings, including the VP8 video
     * codec and the OPUS audio codec.
     */
    private fun createPeerConnectionParameters(): PeerConnectionParameters {
        return PeerConnectionParameters(
            videoEnabled, 0, "VP8", true, false, 0, "OPUS", false, false, false, false, false,
            false, audioDirection, videoDirection
        )
    }

    /**
     * Mirroring needs both the request and a front camera; an unknown facing (null) counts as not
     * front, so mirror=true with no camera gives false.
     */
    internal fun setViewMirror(view: SendBirdVideoView?, mirror: Boolean) {
        val isFrontCamera = cameraManager.isUsingFrontCamera()
        val shouldMirror = if (mirror) (isFrontCamera == true) else false
        Logger.v("[PeerConnectionClient] setMirror(mirror: $shouldMirror) => isFrontCamera: $isFrontCamera")
        view?.setMirror(shouldMirror)
    }

    /**
     * With swap true, local frames go to remoteVideoView and remote frames to localVideoView; the
     * local view is mirrored only when not swapped and the remote view only when swapped.
     */
    private fun swapViews(swap: Boolean) {
        swapped = swap
        localVideoView?.let { setViewMirror(it, !swap) }
        remoteVideoView?.let { setViewMirror(it, swap) }
        localVideoSink.setTarget(if (swap) remoteVideoView else localVideoView)
        remoteVideoSink.setTarget(if (swap) localVideoView else remoteVideoView)
    }

    /**
     * Forwards audio samples to a replaceable callback; synchronization keeps delivery and
     * setCallback from interleaving, and samples are dropped while no callback is set.
     */
    private class ProxyAudioSamplesReadyCallback(
        private val isRemote: Boolean
    ) : JavaAudioDeviceModule.SamplesReadyCallback {
        private var target: JavaAudioDeviceModule.SamplesReadyCallback? = null
        private var firstPacketReceived = false

        @Synchronized
        override fun onWebRtcAudioRecordSamplesReady(samples: JavaAudioDeviceModule.AudioSamples?) {
            if (isRemote && !firstPacketReceived) {
                Logger.d("[PeerConnectionClient] first remote audio packet received.")
                firstPacketReceived = true
            }
            target?.onWebRtcAudioRecordSamplesReady(samples)
        }

        @Synchronized
        fun setCallback(callback: JavaAudioDeviceModule.SamplesReadyCallback?) {
            target = callback
        }
    }

    /**
     * Records the aspect ratio of every frame, even while paused or without a target, so
     * createRecorder can size its output from the latest frame.
     */
    class ProxyVideoSink(
        private val isRemote: Boolean
    ) : VideoSink {
        var aspectRatio: Double? = null
            private set

        private var paused = false
        private var target: VideoSink? = null
        private var firstFrameReceived = false

        @Synchronized
        override fun onFrame(frame: VideoFrame) {
            // Uses rotated dimensions, so a 1280x720 frame turned 90 degrees gives 720/1280 =
            // 0.5625 rather than 1.78.
            aspectRatio = frame.rotatedWidth.toDouble() / frame.rotatedHeight
            if (isRemote && !firstFrameReceived) {
                Logger.d("[PeerConnectionClient] first remote video frame received. ${target}")
                firstFrameReceived = true
            }
            if (!paused) {
                target?.onFrame(frame)
            }
        }

        @Synchronized
        fun pause() {
            paused = true
        }

        @Synchronized
        fun resume() {
            paused = false
        }

        @Synchronized
        fun setTarget(target: VideoSink?) {
            this.target = target
        }
    }

    /**
     * Only the remote display sink is paused; the recording sinks keep receiving frames.
     */
    fun hold() {
        peerConnection.hold()
        if (videoEnabled) {
            remoteVideoSink.pause()
        }
    }

    fun removeRemoteIceCandidates(iceCandidates: Array<IceCandidate>) {
        Logger.d("[PeerConnectionClient] removeRemoteIceCandidates() isIceServerSet: $isIceServerSet")

        // The task only posts to the executor, so whether it runs now or is replayed later by
        // setConfiguration, the removal happens on the worker thread.
        val task = Runnable {
            executor.execute {
                peerConnection.removeRemoteIceCandidates(iceCandidates)
            }
        }

        if (!requiresIceConfig || isIceServerSet) {
            task.run()
        } else {
            // Appended, so queued candidate changes replay in arrival order.
            pendingIceTasks.add(task)
        }
    }

    /**
     * Reuses the current camera device when possible; otherwise a new capturer is created, with
     * isRecordingEnabled from the last applied options as its flag, or true if none were applied.
     */
    fun startVideoCapture() {
        val capturer = cameraManager.createVideoCapturerWithCurrentDevice(context)
            ?: cameraManager.createVideoCapturer(context, callOptions?.isRecordingEnabled ?: true)
        peerConnection.setVideoCapturer(capturer)
        peerConnection.startVideoCapturer()
    }

    /**
     * Returns false when no audio manager is running. The default device becomes SPEAKERPHONE only
     * when that is requested, and EARPIECE for any other request.
     */
    fun selectAudioDevice(audioDevice: AudioDevice): Boolean {
        audioManager?.let {
            Logger.v("[PeerConnectionClient] selectAudioDevice ${it.audioDevices}")
            val defaultDevice = if (audioDevice == AudioDevice.SPEAKERPHONE) AudioDevice.SPEAKERPHONE else AudioDevice.EARPIECE
            it.setDefaultAudioDevice(defaultDevice)
            return it.selectAudioDevice(audioDevice)
        }
        return false
    }

    fun setAudioEnabled(enable: Boolean): Boolean {
        return peerConnection.setAudioEnabled(enable)
    }

    /**
     * Null options are ignored and the previously stored options stay in effect. Output size and
     * frame rate are set before the views are attached and media is enabled.
     */
    fun applyCallOptions(options: CallOptions?) {
        if (options == null) {
            return
        }

        callOptions = options
        peerConnection.adaptVideoOutput(
            width = options.videoWidth,
            height = options.videoHeight,
            fps = options.frameRate
        )

        updateLocalVideoView(options.localVideoView)
        updateRemoteVideoView(options.remoteVideoView)
        setVideoEnabled(enable = options.isVideoEnabled, isInitialValue = true)
        setAudioEnabled(enable = options.isAudioEnabled)

        // Switches camera when the current facing (true for front) differs from
        // options.isRecordingEnabled; a null facing skips the switch.
        if (cameraManager.isUsingFrontCamera() != null &&
            cameraManager.isUsingFrontCamera() != options.isRecordingEnabled) {
            cameraManager.switchToNextCamera(null)
        }
    }

    /**
     * The ICE configuration is applied on every call, but the queue is drained only on the first
     * call when requiresIceConfig is set.
     */
    fun setConfiguration(iceServers: List<org.webrtc.PeerConnection.IceServer>, transportPolicy: TransportPolicy) {
        Logger.d("[PeerConnectionClient] setConfiguration() ${pendingIceTasks.size}")
        this.peerConnection.setIceConfiguration(iceServers, transportPolicy)

        if (requiresIceConfig && !isIceServerSet) {
            // Run pending ICE tasks
            pendingIceTasks.forEach { it.run() }
            pendingIceTasks.clear()
            isIceServerSet = true
        }
    }

    fun updateLocalVideoView(view: SendBirdVideoView?) {
        Logger.d("[PeerConnectionClient] setLocalVideoView($view)")
        // Null detaches and releases the current local view, leaving local frames without a
        // display target.
        if (view == null) {
            localVideoSink.setTarget(null)
            localVideoView?.release()
            localVideoView = null
            return
        }

        // A view currently used as the remote view is moved over without re-initialising it, and
        // the remote side loses its view.
        if (view === remoteVideoView) {
            localVideoView = view
            remoteVideoView = null
            remoteVideoSink.setTarget(null)
        } else {
            localVideoSink.setTarget(null)
            // The new view is released before init so a view that was initialised earlier can be
            // initialised again on this client's EGL context.
            view.release()
            localVideoView?.release()
            localVideoView = view
            view.init(eglBase.eglBaseContext, null)
        }

        setViewMirror(localVideoView, true)
        localVideoSink.setTarget(localVideoView)

        // Capture is restarted so the new view starts receiving frames when video is on.
        if (peerConnection.isVideoEnabled) {
            peerConnection.startVideoCapturer()
        }
    }

    /**
     * Only the recording sinks and audio callbacks are switched; display sinks are left alone.
     */
    fun attachRecorder(recorder: Recorder) {
        localAudioSink.setCallback(recorder.createLocalAudioCallback())
        recordingLocalVideoSink.setTarget(recorder.createLocalVideoSink())
        remoteAudioSink.setCallback(recorder.createRemoteAudioCallback())
        recordingRemoteVideoSink.setTarget(recorder.createRemoteVideoSink())
    }

    fun setRemoteDescription(sdp: SessionDescription) {
        Logger.v("[PeerConnectionClient] setRemoteDescription(${sdp.describeSessionDescription()}) isIceServerSet: $isIceServerSet")

        // An OFFER goes to state.setOffer and any other type to state.setAnswer; the current state
        // decides what happens.
        val task = Runnable {
            executor.execute {
                if (sdp.type == SessionDescription.Type.OFFER) {
                    state.setOffer(this@PeerConnectionClient, sdp)
                } else {
                    state.setAnswer(this@PeerConnectionClient, sdp)
                }
            }
        }

        if (!requiresIceConfig || isIceServerSet) {
            task.run()
        } else {
            // Inserted at the front so the description replays before queued candidates; for
            // example, candidates A and B and then an offer give the queue [offer, A, B].
            pendingIceTasks.add(0, task)
        }
    }

    /**
     * Mirrors the local-view logic, but the remote view is never mirrored and capture is not
     * restarted.
     */
    fun updateRemoteVideoView(view: SendBirdVideoView?) {
        Logger.d("[PeerConnectionClient] setRemoteVideoView($view)")
        if (view == null) {
            remoteVideoSink.setTarget(null)
            remoteVideoView?.release()
            remoteVideoView = null
            return
        }

        if (view === localVideoView) {
            remoteVideoView = view
            localVideoView = null
            localVideoSink.setTarget(null)
        } else {
            remoteVideoSink.setTarget(null)
            view.release()
            remoteVideoView?.release()
            remoteVideoView = view
            view.init(eglBase.eglBaseContext, null)
        }

        setViewMirror(remoteVideoView, false)
        remoteVideoSink.setTarget(remoteVideoView)
    }

    /**
     * Passes the current camera state so PeerConnection can act on whether a camera is available.
     */
    fun setVideoEnabled(enable: Boolean, isInitialValue: Boolean): Boolean {
        return peerConnection.setVideoEnabled(enable, cameraManager.getCameraState(), isInitialValue)
    }

    fun setVideoResolution(resolution: Resolution) {
        Logger.d("[PeerConnectionClient] setVideoResolution(resolution: $resolution)")
        peerConnection.adaptVideoOutput(resolution.width, resolution.height)
    }

    /**
     * Does nothing if a manager already exists, so a second call's listener is ignored until
     * stopAudioManager clears it.
     */
    fun startAudioManager(withManualInit: Boolean, audioManagerEvents: (AudioDevice?, Set<AudioDevice>) -> Unit) {
        Logger.v("[PeerConnectionClient] startAudioManager()")

        if (audioManager == null) {
            audioManager = AppRTCAudioManager.create(context, withManualInit)
            audioManager?.start(audioManagerEvents)
        }
    }

    /**
     * The recorder is attached before its output size is computed, so recording sinks begin
     * receiving frames right away.
     */
    @Throws(SendBirdException::class)
    fun createRecorder(callId: String, recordingOptions: RecordingOptions, callback: ((String, RecordingOptions, String?, SendBirdException?) -> Unit)?): Recorder {
        val recorder = Recorder(callId, recordingOptions)
        recorder.callback = callback
        attachRecorder(recorder)
        // These defaults are kept when recording is audio only, or when the chosen sink has no
        // non-zero aspect ratio yet because no frame has arrived.
        var outputWidth = defaultResolution.width
        var outputHeight = defaultResolution.height

        if (isVideoRecordingType(recordingOptions.recordingType)) {
            // LOCAL_AUDIO_AND_VIDEO_REMOTE_AUDIO sizes from the local camera frames; every other
            // video type sizes from the remote frames.
            val videoSink =
                if (recordingOptions.recordingType == RecordingOptions.RecordingType.LOCAL_AUDIO_AND_VIDEO_REMOTE_AUDIO) {
                    localVideoSink
                } else {
                    remoteVideoSink
                }
            // Fit the output to the sink's aspect ratio, the long side rounded to a multiple of 10
            videoSink.aspectRatio?.let { ratio ->
                if (ratio != 0.0) {
                    // For example, a 720 short side with ratio 16/9 gives 720*1.78=1280, and since
                    // the ratio is at least 1 the values swap to 1280 wide by 720 high; ratio 9/16
                    // gives 720/0.5625=1280 and stays 720 wide by 1280 high.
                    outputWidth = defaultResolution.height
                    val shortSide = outputWidth.toDouble()
                    var calculatedHeight = (max(shortSide * ratio, shortSide / ratio) / 10).roundToInt() * 10
                    if (!(ratio < 1.0)) {
                        val temp = calculatedHeight
                        calculatedHeight = outputWidth
                        outputWidth = temp
                    }
                    outputHeight = calculatedHeight
                }
            }
        }
        recorder.initEncoders(eglBase.eglBaseContext, outputWidth, outputHeight)
        return recorder
    }

    fun startVideoStream() {
        peerConnection.startVideoCapturer()
    }

    /**
     * Clearing the field lets a later startAudioManager create a new manager.
     */
    fun stopAudioManager() {
        audioManager?.stop()
        audioManager = null
    }

    fun addRemoteIceCandidate(candidate: IceCandidate) {
        Logger.d("[PeerConnectionClient] addRemoteIceCandidate() isIceServerSet: $isIceServerSet")

        val task = Runnable {
            executor.execute {
                peerConnection.addRemoteIceCandidate(candidate)
            }
        }
        // Same gate as the other ICE tasks: run now unless ICE config is required and not yet set.
        if (!requiresIceConfig || isIceServerSet) {
            task.run()
        } else {
            pendingIceTasks.add(task)
        }
    }

    /**
     * Recorder callbacks are cleared; display sinks keep delivering to the views.
     */
    fun detachRecorder() {
        localAudioSink.setCallback(null)
        recordingLocalVideoSink.setTarget(null)
        remoteAudioSink.setCallback(null)
        recordingRemoteVideoSink.setTarget(null)
    }

    /**
     * Restores the default resolution and BALANCED degradation and installs a new capturer, but
     * does not start capture.
     */
    fun resetVideoSettings() {
        peerConnection.resolution = defaultResolution
        peerConnection.adaptVideoOutput()
        peerConnection.setDegradationPreference(RtpParameters.DegradationPreference.BALANCED)
        peerConnection.setVideoCapturer(cameraManager.createVideoCapturer(context, true))
    }

    /**
     * The audio and video flags go to PeerConnection, but when the client was built with video,
     * the remote display is resumed and capture restarted regardless of the video flag.
     */
    fun unhold(audio: Boolean, video: Boolean) {
        peerConnection.unhold(audio, video)
        if (videoEnabled) {
            remoteVideoSink.resume()
            startVideoCapture()
        }
    }

    /**
     * Synchronized so concurrent transitions cannot interleave exit and enter. A target with the
     * same stateName does nothing, so exit and enter never run for a self-transition.
     */
    @Synchronized
    fun changeState(nextState: PeerConnectionState) {
        Logger.d("[PeerConnectionClient] changeState() ${state.stateName} => ${nextState.stateName}")
        if (state.stateName == nextState.stateName) {
            return
        }
        state.exit(this)
        state = nextState
        // enter runs after the assignment, so code it calls already sees the new state.
        nextState.enter(this)
    }

    fun createOffer() {
        Logger.v("[PeerConnectionClient] createOffer()")
        // Runs on the executor, so the offer is created after any already queued state work.
        executor.execute { state.createOffer(this) }
    }

    /**
     * View teardown happens at once on the caller's thread, while state.close runs later on the
     * executor after previously posted tasks.
     */
    fun close() {
        Logger.d("[PeerConnectionClient] close()")
        status = PeerConnectionClientStatus.INACTIVE
        swapped = false
        localVideoSink.setTarget(null)
        remoteVideoSink.setTarget(null)
        localVideoView?.release()
        localVideoView = null
        remoteVideoView?.release()
        remoteVideoView = null

        executor.execute {
            state.close(this)
        }
    }
}
