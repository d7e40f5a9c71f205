/*
 * Holds what one direct call knows and turns its public and internal calls into server commands,
 * state manager requests and peer connection work. Public calls either send a command whose
 * response handler reports back, or ask the state manager to accept or end. Server pushes enter
 * through handleCommand, where they are either applied here or passed to the current state. The
 * states call back into the send, client, sound and timer methods. App handlers and listeners are
 * reached through SendBirdCall.runOnThreadOption, while the internal listener is called directly.
 */
package com.sendbird.calls

import android.content.Context
import android.os.Build
import com.sendbird.calls.handler.CaptureVideoViewHandler
import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.handler.CustomItemsHandler
import com.sendbird.calls.handler.DialHandler
import com.sendbird.calls.handler.DirectCallListener
import com.sendbird.calls.handler.RecordingStartedHandler
import com.sendbird.calls.internal.DirectCallInternal
import com.sendbird.calls.internal.SoundManager
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.AcceptResponse
import com.sendbird.calls.internal.command.directcall.AliveRequest
import com.sendbird.calls.internal.command.directcall.AnswerRequest
import com.sendbird.calls.internal.command.directcall.AudioStatusPushCommand
import com.sendbird.calls.internal.command.directcall.AudioStatusRequest
import com.sendbird.calls.internal.command.directcall.AcceptRequest
import com.sendbird.calls.internal.command.directcall.BaseEndRequest
import com.sendbird.calls.internal.command.directcall.CancelPushCommand
import com.sendbird.calls.internal.command.directcall.CandidateRequest
import com.sendbird.calls.internal.command.directcall.DeleteCustomItemsPushCommand
import com.sendbird.calls.internal.command.directcall.DeleteCustomItemsRequest
import com.sendbird.calls.internal.command.directcall.DialPushCommand
import com.sendbird.calls.internal.command.directcall.DialReceivedRequest
import com.sendbird.calls.internal.command.directcall.DialRequest
import com.sendbird.calls.internal.command.directcall.DialResponse
import com.sendbird.calls.internal.command.directcall.HoldPushCommand
import com.sendbird.calls.internal.command.directcall.HoldRequest
import com.sendbird.calls.internal.command.directcall.OfferRequest
import com.sendbird.calls.internal.command.directcall.OtherDeviceDeclinedPushCommand
import com.sendbird.calls.internal.command.directcall.RecordingStatusPushCommand
import com.sendbird.calls.internal.command.directcall.RecordingStatusRequest
import com.sendbird.calls.internal.command.directcall.RemoveCandidatesRequest
import com.sendbird.calls.internal.command.directcall.TurnChangedPushCommand
import com.sendbird.calls.internal.command.directcall.UpdateCustomItemsPushCommand
import com.sendbird.calls.internal.command.directcall.UpdateCustomItemsRequest
import com.sendbird.calls.internal.command.directcall.VideoStatusPushCommand
import com.sendbird.calls.internal.command.directcall.VideoStatusRequest
import com.sendbird.calls.internal.directcall.DirectCallInternalListener
import com.sendbird.calls.internal.directcall.StatsManager
import com.sendbird.calls.internal.directcall.activePeerConnectionClientEvent
import com.sendbird.calls.internal.directcall.preparingPeerConnectionClientEvent
import com.sendbird.calls.internal.model.Candidate
import com.sendbird.calls.internal.model.Capability
import com.sendbird.calls.internal.model.Constraints
import com.sendbird.calls.internal.model.DirectCallSnapshot
import com.sendbird.calls.internal.model.TransportPolicy
import com.sendbird.calls.internal.model.TurnCredential
import com.sendbird.calls.internal.pc.CaptureVideoViewErrorAction
import com.sendbird.calls.internal.pc.CaptureVideoViewFrameAction
import com.sendbird.calls.internal.pc.CaptureVideoViewTimerTask
import com.sendbird.calls.internal.pc.PeerConnectionClient
import com.sendbird.calls.internal.pc.PeerConnectionClientFactory
import com.sendbird.calls.internal.pc.PeerConnectionClientStatus
import com.sendbird.calls.internal.pc.Recorder
import com.sendbird.calls.internal.pc.SelectVideoDeviceResult
import com.sendbird.calls.internal.pc.SwitchToNextCameraResult
import com.sendbird.calls.internal.state.DirectCallCanceledState
import com.sendbird.calls.internal.state.DirectCallConnectedState
import com.sendbird.calls.internal.state.DirectCallEndedState
import com.sendbird.calls.internal.state.DirectCallEndingState
import com.sendbird.calls.internal.state.DirectCallIdleState
import com.sendbird.calls.internal.state.DirectCallNoneState
import com.sendbird.calls.internal.state.DirectCallReconnectingState
import com.sendbird.calls.internal.state.DirectCallRingingState
import com.sendbird.calls.internal.state.DirectCallStateManager
import com.sendbird.calls.internal.util.Logger
import com.sendbird.calls.internal.util.isVideoRecordingType
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.concurrent.timerTask
import org.webrtc.EglRenderer
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/**
 * One direct call. Its state (internal/state) drives the signalling; this class holds what the
 * call knows, talks to the server through the command sender and to the media through its peer
 * connection clients: the active one, and a preparing one while the remote side switches.
 */
class DirectCallImpl private constructor(
    private val context: Context,
    private val commandSender: CommandSender,
    private val soundManager: SoundManager,
    private var id: String?,
    statsSampleIntervalSeconds: Int,
    statsLogIntervalSeconds: Int
) : DirectCallInternal {

    /**
     * Events the states raise through dispatchSimpleEvent; ESTABLISHED is accepted but triggers
     * nothing in this class.
     */
    enum class DirectCallEventType {
        RINGING, ESTABLISHED, CONNECTED, RECONNECTING, RECONNECTED, ENDED
    }

    /**
     * Wall-clock milliseconds, fixed when the object is built.
     */
    private val createdAt = System.currentTimeMillis()
    /**
     * 0 means not started. updateStartedAt keeps the first value it sets, while endedAt is
     * overwritten on every update.
     */
    private var startedAt = 0L
    private var endedAt = 0L
    private var videoCall = false
    /**
     * Set true only by onDialReceived and onCancelReceivedWithoutCall. It decides which of caller
     * and callee is the local user and which is remote.
     */
    internal var isCallee = false
        private set
    private var caller: DirectCallUser? = null
    private var callee: DirectCallUser? = null
    private var dialUser: User? = null
    private var dialParams: DialParams? = null
    internal var callOptions = CallOptions()
        private set
    /**
     * Kept from accept2 until sendAcceptRequest takes it and clears it, so each handler hears at
     * most one accept result. acceptWithParams on its own does not touch it.
     */
    private var acceptHandler: CompletionHandler? = null
    /**
     * NONE until a local end request, an abort, a failed dial or the server's ended call sets it.
     */
    private var endResult = DirectCallEndResult.NONE
    private var callLog: DirectCallLog? = null

    /**
     * muted is the inverse of audio enabled; the microphone calls and the dial and accept requests
     * keep that relation when they change it.
     */
    private var muted = false
    private var localVideoEnabled = false
    private var remoteAudioEnabled = true
    private var remoteVideoEnabled = false
    private var remoteRecordingStatus = RecordingStatus.NONE
    /**
     * Set when a status change happens before the call has an id; sendPendingStatusRequests sends
     * the current value once the id exists.
     */
    private var audioStatusPending = false
    private var videoStatusPending = false

    /**
     * Replaced as a whole set, never merged. customItemsAffectedAt is the time of the set held,
     * and applyCustomItems compares new sets against it.
     */
    private var customItems: Map<String, String> = emptyMap()
    private var customItemsAffectedAt = 0L

    /**
     * Survives null updates: setTurnCredential only replaces it with a non-null credential.
     */
    private var turnCredential: TurnCredential? = null
    private var holdWasRelayed = false
    /**
     * User ids currently holding the call; a non-empty list means the call is on hold.
     * Copy-on-write, so readers can iterate it while updateHoldState changes it.
     */
    internal val holdingUserIds: MutableList<String> = CopyOnWriteArrayList()

    /**
     * A set, so adding the same listener twice notifies it once. Copy-on-write lets
     * notifyListeners iterate while another thread adds.
     */
    private val listeners = CopyOnWriteArraySet<DirectCallListener>()
    private var internalListenerRef: DirectCallInternalListener? = null
    internal val internalListener: DirectCallInternalListener?
        get() = internalListenerRef
    /**
     * Asked by unhold whether other calls are active; setActiveCallCountProvider replaces the
     * default.
     */
    private var activeCallCountProvider: () -> Int = ZeroActiveCallCount

    /**
     * Usually holds one client. A second, PREPARING client exists while the remote side switches
     * peer connections. The lookups take the last match, so the newest client wins.
     */
    private val clients = CopyOnWriteArrayList<PeerConnectionClient>()
    /**
     * Set only while a preparing client exists. It is called with whether that client connected,
     * clears itself first, and then keeps either the new client or the old ones.
     */
    internal var pendingCallback: ((Boolean) -> Unit)? = null
    internal var activeRecorder: Recorder? = null
        private set
    private var aliveTimer: Timer? = null
    private var statsTimer: Timer? = null
    /**
     * Seconds turned into milliseconds; for example, 5 gives a 5000 ms sampling period for the
     * stats timer.
     */
    private val statsSampleInterval = statsSampleIntervalSeconds * 1000

    internal val statsManager = StatsManager(context, commandSender, statsSampleInterval, statsLogIntervalSeconds * 1000)
    /**
     * Starts in the none state; dial, onDialReceived and onCancelReceivedWithoutCall are what move
     * it on.
     */
    internal val stateManager = DirectCallStateManager(this, DirectCallNoneState())

    init {
        // The sound manager is prepared here, before any state can ask it for a sound.
        soundManager.init()
        // One summary per connection; the states fill in post-dial delay and setup time.
        statsManager.startCall()
        statsManager.callId = id
    }

    /**
     * Role, then id; before the id is known, a caller shows as [DirectCall][Caller][null].
     */
    internal val logPrefix: String
        get() = "[DirectCall][${if (isCallee) "Callee" else "Caller"}][$id]"

    /**
     * Falls back to the dialling user while the caller and callee have not yet come from the
     * server.
     */
    internal val currentUser: User?
        get() = (if (isCallee) callee else caller) ?: dialUser

    /**
     * Looked up again on every read; null before the first client exists and whenever no client is
     * ACTIVE.
     */
    internal val activeClient: PeerConnectionClient?
        get() = findPeerConnectionClientByStatus(PeerConnectionClientStatus.ACTIVE)

    // --- DirectCall

    override fun getCallId(): String? = id

    /**
     * Also updates the stats manager, so stats carry the same id as the call.
     */
    internal fun setCallId(callId: String?) {
        id = callId
        statsManager.callId = callId
    }

    /**
     * The other side: the caller when this side is the callee, and the callee when this side is
     * the caller.
     */
    override fun getRemoteUser(): DirectCallUser? = if (isCallee) caller else callee

    override fun getCreatedAt(): Long = createdAt

    override fun getUserRole(): DirectCallUserRole = if (isCallee) DirectCallUserRole.CALLEE else DirectCallUserRole.CALLER

    /**
     * Ending already counts as ended, so isAlive answers false while the end is still in flight.
     */
    override fun isEnded(): Boolean = stateManager.state.let { it is DirectCallEndingState || it is DirectCallEndedState }

    override fun getEndResult(): DirectCallEndResult = endResult

    override fun isLocalVideoEnabled(): Boolean = localVideoEnabled

    override fun isMuted(): Boolean = muted

    override fun isVideoCall(): Boolean = videoCall

    internal fun setVideoCall(videoCall: Boolean) {
        this.videoCall = videoCall
        statsManager.videoEnabled = videoCall
    }

    /**
     * Null while there is no active client; the available devices are then an empty set.
     */
    override fun getCurrentAudioDevice2(): AudioDevice? = activeClient?.selectedAudioDevice

    override fun getAvailableAudioDevices2(): Set<AudioDevice> = activeClient?.availableAudioDevices ?: emptySet()

    /**
     * The handler is stored before accepting because sendAcceptRequest, reached later through the
     * state, reads it from here.
     */
    override fun accept2(handler: CompletionHandler?) {
        acceptHandler = handler
        acceptWithParams(AcceptParams())
    }

    override fun acceptWithParams(params: AcceptParams) {
        Logger.i("$logPrefix accept()")
        // Options given here replace those set earlier; params without options keep the current
        // ones.
        params.callOptions?.let { callOptions = it }
        stateManager.requestAccept()
    }

    override fun end2() {
        Logger.i("$logPrefix end()")
        stateManager.requestEnd()
    }

    override fun isRemoteVideoEnabled(): Boolean = remoteVideoEnabled

    override fun isRemoteAudioEnabled(): Boolean = remoteAudioEnabled

    override fun startRecording2(options: RecordingOptions, handler: RecordingStartedHandler?) {
        val client = activeClient
        val callId = id
        // The checks run in order and the first one that fails decides. For example, a video
        // recording asked on an audio call while a recording is already running reports
        // already-recording, not wrong-type.
        val result: () -> Unit? = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 -> RecordingStartUnsupportedError(handler)
            !isConnected() || client == null || callId == null -> RecordingStartNotConnectedError(handler)
            activeRecorder != null -> RecordingStartAlreadyRecordingError(handler)
            isVideoRecordingType(options.recordingType) && !videoCall -> RecordingStartWrongTypeError(handler)
            else -> try {
                // onRecorded is the recorder's completion; it clears activeRecorder and tells the
                // server the recording ended.
                val recorder = client.createRecorder(callId, options, ::onRecorded)
                activeRecorder = recorder
                // The server hears RECORDING only once the recorder exists; onRecorded sends the
                // matching NONE.
                commandSender.send(RecordingStatusRequest(callId, recorder.recordingId, options.recordingType, RecordingStatus.RECORDING), null)
                RecordingStartSuccess(handler, recorder)
            } catch (e: SendBirdException) {
                // Detached so the client is left without a half-made recorder after a failed
                // start.
                client.detachRecorder()
                RecordingStartedWithError(handler, e)
            } catch (e: Exception) {
                Logger.e("$logPrefix startRecording() => ${e.message}")
                client.detachRecorder()
                RecordingStartedUnknownError(handler)
            }
        }
        // Whichever callback was chosen runs on the configured callback thread, whatever the
        // outcome.
        SendBirdCall.runOnThreadOption(result)
    }

    override fun stopRecording(recordingId: String): Boolean {
        val recorder = activeRecorder
        // Only the running recording's id stops it. Any other id, or no recording at all, answers
        // false.
        if (recorder == null || recorder.recordingId != recordingId) return false
        recorder.stop()
        return true
    }

    /**
     * Runs when the recorder finishes, with a file path or with e. activeRecorder is cleared
     * before the internal listener hears of it.
     */
    private fun onRecorded(recordingId: String, options: RecordingOptions, filePath: String?, e: SendBirdException?) {
        Logger.d("$logPrefix onRecorded(recordingId: $recordingId, filePath: $filePath, e: $e)")
        activeRecorder = null
        activeClient?.detachRecorder()
        id?.let { commandSender.send(RecordingStatusRequest(it, recordingId, options.recordingType, RecordingStatus.NONE), null) }
        internalListener?.onCallRecorded(this, recordingId, options, filePath, e)
    }

    override fun isRecording(): Boolean = activeRecorder != null

    override fun getRemoteRecordingStatus(): RecordingStatus = remoteRecordingStatus

    override fun selectAudioDevice2(device: AudioDevice, handler: CompletionHandler?) {
        // No active client counts as a failed selection, reported as code 1800402.
        val selected = activeClient?.selectAudioDevice(device) ?: false
        SendBirdCall.runOnThreadOption(SelectAudioDeviceCompletion(handler, if (selected) null else SendBirdException.fromCode(1800402)))
    }

    override fun addListener(listener: DirectCallListener) {
        listeners.add(listener)
    }

    override fun hasCustomItem(key: String): Boolean = customItems.containsKey(key)

    override fun isOnHold(): Boolean = holdingUserIds.isNotEmpty()

    override fun muteMicrophone(handler: CompletionHandler?) = setMicrophoneEnabled(false, handler)

    override fun unmuteMicrophone(handler: CompletionHandler?) = setMicrophoneEnabled(true, handler)

    private fun setMicrophoneEnabled(enabled: Boolean, handler: CompletionHandler?) {
        // Only a change is applied and told, so calls muting each other through CallManager stop.
        if (muted == enabled) {
            muted = !enabled
            activeClient?.setAudioEnabled(enabled)
            sendAudioStatus()
            internalListener?.onLocalAudioMuteChanged(this, muted)
        }
        // The handler always hears success, even when nothing changed.
        SendBirdCall.runOnThreadOption { handler?.onResult(null) }
    }

    override fun startVideo() = setLocalVideoEnabled(true)

    override fun stopVideo() = setLocalVideoEnabled(false)

    private fun setLocalVideoEnabled(enabled: Boolean) {
        // Audio-only calls ignore video changes, and asking for the value already set sends
        // nothing.
        if (!videoCall || localVideoEnabled == enabled) return
        localVideoEnabled = enabled
        activeClient?.setVideoEnabled(enabled, isInitialValue = false)
        sendVideoStatus()
    }

    /**
     * The view is bound on the UI thread by the action object, which gets this call and the view.
     */
    override fun setLocalVideoView(videoView: SendBirdVideoView?) =
        SendBirdCall.runOnUiThread(SetLocalVideoViewAction().also { it.directCall = this; it.videoView = videoView })

    override fun setRemoteVideoView(videoView: SendBirdVideoView?) =
        SendBirdCall.runOnUiThread(SetRemoteVideoViewAction().also { it.directCall = this; it.videoView = videoView })

    override fun switchCamera(handler: CompletionHandler?) {
        // Without an active client, the error callback runs and the method returns at once.
        val client = activeClient
            ?: return SendBirdCall.runOnThreadOption(SwitchCameraErrorCallback().also { it.completionHandler = handler })
        // The inner handler only relays e to the app's handler on the callback thread, wrapped in
        // SwitchCameraCallback.
        client.cameraManager.switchToNextCamera(SwitchToNextCameraResult().also {
            it.client = client
            it.handler = CompletionHandler { e ->
                SendBirdCall.runOnThreadOption(SwitchCameraCallback().also { c -> c.completionHandler = handler; c.exception = e })
            }
        })
    }

    override fun selectVideoDevice(videoDevice: VideoDevice?, handler: CompletionHandler?) {
        // Same pattern as switchCamera: an error callback without a client, otherwise the result
        // is relayed to the app's handler on the callback thread.
        val client = activeClient
            ?: return SendBirdCall.runOnThreadOption(SelectVideoDeviceError().also { it.handler = handler })
        client.cameraManager.switchCamera(videoDevice, SelectVideoDeviceResult().also {
            it.client = client
            it.handler = CompletionHandler { e ->
                SendBirdCall.runOnThreadOption(SelectVideoDeviceCompletion().also { c -> c.handler = handler; c.error = e })
            }
        })
    }

    /**
     * True only when the local user's id is among the holders; another user's hold does not count.
     */
    private val isHeldByLocal: Boolean
        get() = currentUser?.userId?.let { holdingUserIds.contains(it) } ?: false

    override fun hold(handler: CompletionHandler?) {
        val callId = id
        // Before the server gives an id, hold fails as an invalid callId. A second hold by this
        // user fails as well. Otherwise the request carries the last relay flag.
        when {
            callId == null -> SendBirdCall.runOnThreadOption(HoldCompletion(handler, SendBirdException.invalidParameter("callId")))
            isHeldByLocal -> SendBirdCall.runOnThreadOption(HoldFailure(handler))
            else -> commandSender.send(HoldRequest(callId, true, holdWasRelayed), HoldResponseHandler(this, handler))
        }
    }

    override fun unhold(force: Boolean, handler: CompletionHandler?) {
        val callId = id
        when {
            // Unhold needs this user to be a holder. Without force, it refuses while the provider
            // reports another active call; for example, a count of 1 with force false is refused.
            callId == null || !isHeldByLocal -> SendBirdCall.runOnThreadOption(UnholdNotHeldErrorCallback().also { it.completionHandler = handler })
            !force && activeCallCountProvider() > 0 -> SendBirdCall.runOnThreadOption(UnholdActiveCallErrorCallback().also { it.completionHandler = handler })
            else -> commandSender.send(HoldRequest(callId, false, holdWasRelayed), UnholdResultHandler().also { it.directCall = this; it.completionHandler = handler })
        }
    }

    /**
     * Keeps whether the server relayed the last hold; the next hold request says so.
     */
    internal fun setOnHold(wasRelayed: Boolean) {
        holdWasRelayed = wasRelayed
    }

    /**
     * The holders replace the known ones. Media pauses on hold and resumes once nobody holds the
     * call.
     */
    internal fun updateHoldState(isLocal: Boolean, isOnHold: Boolean, holdedBy: Set<String>) {
        Logger.d("$logPrefix updateHoldState(isLocal: $isLocal, isOnHold: $isOnHold, holdedBy: $holdedBy)")
        // retainAll followed by the adds leaves the list equal to holdedBy, with the holders
        // already known kept first; for example, [a, b] and {b, c} give [b, c].
        holdingUserIds.retainAll(holdedBy)
        holdedBy.forEach { if (!holdingUserIds.contains(it)) holdingUserIds.add(it) }
        // true always pauses the media. false resumes only when no holder remains, and restores
        // audio and video to how the local user left them.
        if (isOnHold) {
            activeClient?.hold()
        } else if (holdingUserIds.isEmpty()) {
            activeClient?.unhold(!muted, localVideoEnabled)
        }
    }

    override fun updateCustomItems(customItems: Map<String, String>, handler: CustomItemsHandler?) {
        // Without an id, nothing is sent and only the error callback runs.
        val callId = id
            ?: return SendBirdCall.runOnThreadOption(UpdateCustomItemsCallIdMissing().also { it.customItemsHandler = handler })
        commandSender.send(UpdateCustomItemsRequest(callId, customItems), UpdateCustomItemsResultHandler().also {
            it.directCall = this
            it.customItemsHandler = handler
        })
    }

    override fun deleteCustomItems(customItemKeys: Set<String>?, handler: CustomItemsHandler?) {
        val callId = id
            ?: return SendBirdCall.runOnThreadOption(DeleteCustomItemsCallIdMissing().also { it.handler = handler })
        commandSender.send(DeleteCustomItemsRequest(callId, customItemKeys), DeleteCustomItemsResponseHandler().also {
            it.directCall = this
            it.handler = handler
        })
    }

    /**
     * The server sends the whole set; an older change than the one applied is dropped.
     */
    @Synchronized
    internal fun applyCustomItems(customItems: Map<String, String>, affectedAt: Long) {
        // An equal time is applied, so items given at time 0 can be replaced by any set from the
        // server. For example, with a set held at 500, a set at 400 is dropped and another set at
        // 500 is applied.
        if (affectedAt < customItemsAffectedAt) return
        // Copied, so later changes to the map passed in do not reach this call.
        this.customItems = HashMap(customItems)
        customItemsAffectedAt = affectedAt
    }

    override fun captureLocalVideoView(handler: CaptureVideoViewHandler?) = captureVideoView(activeClient?.localVideoView, handler)

    override fun captureRemoteVideoView(handler: CaptureVideoViewHandler?) = captureVideoView(activeClient?.remoteVideoView, handler)

    private fun captureVideoView(videoView: SendBirdVideoView?, handler: CaptureVideoViewHandler?) {
        // The checks run in order and the first hit is the error. The extra test of videoView
        // below only lets Kotlin treat it as non-null further down.
        val error: (() -> Unit?)? = when {
            !videoCall -> CaptureVideoViewAudioCallError().also { it.handler = handler }
            !isConnected() -> CaptureVideoViewNotConnectedError().also { it.handler = handler }
            isOnHold() -> CaptureVideoViewOnHoldError().also { it.handler = handler }
            videoView == null -> CaptureVideoViewErrorAction().also { it.handler = handler }
            else -> null
        }
        if (error != null || videoView == null) return SendBirdCall.runOnThreadOption(error ?: {})
        // The next frame drawn answers; the timer task answers 1800603 if none comes in time.
        val timer = Timer()
        val frameListener = EglRenderer.FrameListener { bitmap ->
            timer.cancel()
            SendBirdCall.runOnThreadOption(CaptureVideoViewFrameAction().also { it.handler = handler; it.bitmap = bitmap })
        }
        videoView.addFrameListener(frameListener, 1f)
        timer.schedule(CaptureVideoViewTimerTask().also {
            it.videoView = videoView
            it.frameListener = frameListener
            it.handler = handler
        }, CAPTURE_TIMEOUT_MS)
    }

    // --- DirectCallInternal

    override fun onAudioDeviceChanged(currentAudioDevice: AudioDevice?, availableAudioDevices: Set<AudioDevice>) =
        notifyListeners { it.onAudioDeviceChanged(this, currentAudioDevice, availableAudioDevices) }

    /**
     * Pushes about media status, hold, recording, custom items and TURN are applied here; every
     * other command goes to the current state.
     */
    override fun handleCommand(command: Command) {
        Logger.v("$logPrefix handleCommand(${command.javaClass.simpleName})")
        when (command) {
            is AudioStatusPushCommand -> {
                // Listeners are told after the field changes, so they read the new value.
                remoteAudioEnabled = command.isEnabled
                notifyListeners { it.onRemoteAudioSettingsChanged(this) }
            }
            is VideoStatusPushCommand -> {
                remoteVideoEnabled = command.isEnabled
                notifyListeners { it.onRemoteVideoSettingsChanged(this) }
            }
            is HoldPushCommand -> {
                // The relay flag is saved first, ready for this user's next hold request, and then
                // the push's holders replace the known ones.
                setOnHold(command.isRelayed)
                updateHoldState(false, command.isPeerOnHold, command.holdedBy.toSet())
            }
            is RecordingStatusPushCommand -> remoteRecordingStatus = command.recordingStatus
            is UpdateCustomItemsPushCommand -> {
                // Listeners are told of the push whether or not applyCustomItems took the set.
                applyCustomItems(command.customItems, command.affectedAt)
                notifyListeners { it.onCustomItemsUpdated(this, command.updated) }
            }
            is DeleteCustomItemsPushCommand -> {
                applyCustomItems(command.customItems, command.affectedAt)
                notifyListeners { it.onCustomItemsDeleted(this, command.deletedKeys) }
            }
            is TurnChangedPushCommand -> setTurnCredential(command.turnCredential)
            // Another device of this user declined: its decline answer ends this call too.
            is OtherDeviceDeclinedPushCommand -> stateManager.handleCommand(command.declineResponse)
            else -> stateManager.handleCommand(command)
        }
    }

    /**
     * The snapshot model carries no field yet, so there is nothing to take over from it.
     */
    override fun applySnapshot(snapshot: DirectCallSnapshot?) {
        Logger.v("$logPrefix applySnapshot($snapshot)")
    }

    /**
     * Lets code elsewhere act on this call as a task submitted to the state manager, rather than
     * running it directly.
     */
    override fun runOnEventLoop(block: (DirectCallInternal) -> Unit) {
        stateManager.submitTask { block(this) }
    }

    /**
     * Alive until the state reaches ending or ended.
     */
    override fun isAlive(): Boolean = !isEnded()

    /**
     * Reconnecting still counts as connected, so recording and capture stay allowed while the
     * media recovers.
     */
    override fun isConnected(): Boolean = stateManager.state.let { it is DirectCallConnectedState || it is DirectCallReconnectingState }

    // --- CallManager

    internal fun setInternalListener(listener: DirectCallInternalListener?) {
        internalListenerRef = listener
    }

    internal fun setActiveCallCountProvider(provider: () -> Int) {
        activeCallCountProvider = provider
    }

    /**
     * Sets up a caller-side call, then hands control to the idle state with the callee id. The
     * DialHandler adapts callback to the type the state expects.
     */
    internal fun dial(user: User, params: DialParams, callback: (DirectCall?, SendBirdException?) -> Unit) {
        Logger.i("$logPrefix dial(calleeId: ${params.calleeId})")
        dialUser = user
        dialParams = params
        setVideoCall(params.isVideoCall())
        callOptions = params.callOptions
        // Items from params start at time 0, so any set from the server replaces them.
        params.getCustomItems()?.let { applyCustomItems(it, 0L) }
        statsManager.userId = user.userId
        statsManager.updateUserRole(DirectCallUserRole.CALLER)
        stateManager.changeState(DirectCallIdleState(params.calleeId, DialHandler { call, e -> callback(call, e) }))
    }

    internal fun onDialReceived(command: DialPushCommand) {
        Logger.i("$logPrefix onDialReceived()")
        // Marked as callee before setUsers, so currentUser and the stats role pick the callee.
        isCallee = true
        setVideoCall(command.isVideoCall)
        setUsers(command.caller, command.callee)
        applyConstraints(command.constraints)
        setRemoteCapabilities(command.capabilities)
        command.customItems?.let { applyCustomItems(it, 0L) }
        val deliveryInfo = command.deliveryInfo
        val token = command.shortLivedToken
        // The receipt is sent only when the push carries both delivery info and a token; if either
        // is missing, nothing is sent.
        if (deliveryInfo != null && token != null) {
            commandSender.send(DialReceivedRequest(command.callId, deliveryInfo, token), null)
        }
        stateManager.changeState(DirectCallRingingState(command.turnCredential))
    }

    internal fun onCancelReceivedWithoutCall(command: CancelPushCommand) {
        Logger.i("$logPrefix onCancelReceivedWithoutCall()")
        // A cancel arrived before any call had been set up. This side was the callee, and the end
        // result and log are taken from the push.
        isCallee = true
        setEndedCall(command.endResult, command.endedCall)
        stateManager.changeState(DirectCallCanceledState())
    }

    // --- states and peer connection events

    internal fun setUsers(caller: DirectCallUser?, callee: DirectCallUser?) {
        this.caller = caller
        this.callee = callee
        // The stats take the local user's id, which relies on isCallee already being set.
        statsManager.userId = currentUser?.userId
        statsManager.updateUserRole(getUserRole())
    }

    internal fun findPeerConnectionClientByStatus(status: PeerConnectionClientStatus): PeerConnectionClient? =
        clients.lastOrNull { it.status == status }

    /**
     * A null id means the active client. Any other id matches the newest open client with that
     * peer id, or nothing.
     */
    private fun findPeerConnectionClient(peerConnectionId: String?): PeerConnectionClient? =
        if (peerConnectionId == null) activeClient else clients.lastOrNull { it.peerId == peerConnectionId && !it.isClosed }

    /**
     * The first client carries the call. A later one (the remote side offering a new peer
     * connection) is prepared next to it and takes over once it connects.
     */
    internal fun createPeerConnectionClient(peerConnectionId: String?): PeerConnectionClient {
        // Only the caller's first client is the initiator; the callee's first client and every
        // later client wait for an offer. Later clients share the active client's eglBase.
        val active = activeClient
        val client = PeerConnectionClientFactory.createPeerConnectionClient(
            context,
            videoCall,
            initiator = active == null && !isCallee,
            status = if (active == null) PeerConnectionClientStatus.ACTIVE else PeerConnectionClientStatus.PREPARING,
            peerId = peerConnectionId,
            eglBase = active?.eglBase
        )
        if (active == null) {
            client.eventListener = activePeerConnectionClientEvent(this)
        } else {
            client.eventListener = preparingPeerConnectionClientEvent(this)
            // The preparing client gets the TURN configuration now, because setTurnCredential only
            // reaches the active client.
            applyTurnCredential(client)
            pendingCallback = { connected ->
                pendingCallback = null
                if (connected) {
                    // On success, every other client is removed and has its audio manager stopped
                    // on the UI thread, and then audio is started for the active client.
                    clients.filter { it !== client }.forEach { clients.remove(it); SendBirdCall.runOnUiThread(StopAudioManagerAction(it)) }
                    startAudioManager()
                } else {
                    // On failure, only the new client goes and the old one keeps the call.
                    clients.remove(client)
                }
            }
        }
        // Added last, so it wins lookups by status or by peer id.
        clients.add(client)
        return client
    }

    internal fun setScreenShareAllowed(allowed: Boolean) {
        // This version has no screen capturer (nothing starts a screen share).
        Logger.v("$logPrefix setScreenShareAllowed($allowed)")
    }

    /**
     * Follows the engine when it turns local video on or off by itself (e.g. the camera left).
     */
    internal fun syncLocalVideoStatus() {
        // Without an active client or peer connection there is nothing to compare, so nothing is
        // sent.
        val enabled = activeClient?.peerConnection?.isVideoEnabled ?: return
        if (enabled == localVideoEnabled) return
        localVideoEnabled = enabled
        sendVideoStatus()
    }

    private fun sendAudioStatus() {
        val callId = id
        // Without an id, the change is only flagged as pending. No value is stored, because the
        // current field is read when it is finally sent.
        if (callId == null) audioStatusPending = true else commandSender.send(AudioStatusRequest(callId, !muted), null)
    }

    private fun sendVideoStatus() {
        val callId = id
        if (callId == null) videoStatusPending = true else commandSender.send(VideoStatusRequest(callId, localVideoEnabled), null)
    }

    /**
     * Tells the changes made before the call had its id.
     */
    internal fun sendPendingStatusRequests() {
        // Each flag is cleared before sending. With the id present, the send goes out at once
        // instead of setting the flag again.
        if (audioStatusPending) {
            audioStatusPending = false
            sendAudioStatus()
        }
        if (videoStatusPending) {
            videoStatusPending = false
            sendVideoStatus()
        }
    }

    internal fun sendCandidateRequest(candidate: IceCandidate, peerConnectionId: String?) {
        // Candidates, offers and answers made before the call has an id are dropped, not queued.
        id?.let { commandSender.send(CandidateRequest(it, Candidate(candidate.sdp, candidate.sdpMid, candidate.sdpMLineIndex), peerConnectionId), null) }
    }

    internal fun sendRemoveCandidatesRequest(candidates: Array<IceCandidate>, peerConnectionId: String?) {
        id?.let { callId ->
            commandSender.send(RemoveCandidatesRequest(callId, candidates.map { Candidate(it.sdp, it.sdpMid, it.sdpMLineIndex) }, peerConnectionId), null)
        }
    }

    internal fun sendOfferRequest(sdp: String, peerConnectionId: String?) {
        id?.let { commandSender.send(OfferRequest(it, sdp, peerConnectionId), null) }
    }

    internal fun sendAnswerRequest(sdp: String, peerConnectionId: String?) {
        id?.let { commandSender.send(AnswerRequest(it, sdp, peerConnectionId), null) }
    }

    internal fun sendDialRequest(calleeId: String) {
        // Video is on only for a video call whose options allow it; an audio call with video
        // enabled in its options still sends false.
        muted = !callOptions.isAudioEnabled
        localVideoEnabled = videoCall && callOptions.isVideoEnabled
        setupClientOptions(activeClient)
        statsManager.markDialStart()
        startSound(SendBirdCall.SoundType.DIALING)
        val request = DialRequest(calleeId, videoCall, !muted, localVideoEnabled, dialParams?.getCustomItems(), capabilities, dialParams?.getSendBirdChatOptions())
        // A reply that is not a DialResponse becomes an empty DialResponse with code 1800208, so
        // the state always gets a response object. An error e from the sender takes priority over
        // that code.
        commandSender.send(request) { command, e ->
            stateManager.handleCommand(command as? DialResponse ?: DialResponse(), e ?: invalidReply(command is DialResponse))
        }
    }

    internal fun sendAcceptRequest() {
        val callId = id ?: return
        muted = !callOptions.isAudioEnabled
        localVideoEnabled = videoCall && callOptions.isVideoEnabled
        // Taken and cleared before sending, so a later accept cannot reuse the same handler.
        val handler = acceptHandler.also { acceptHandler = null }
        commandSender.send(AcceptRequest(callId, !muted, localVideoEnabled, capabilities)) { command, e ->
            val error = e ?: invalidReply(command is AcceptResponse)
            stateManager.handleCommand(command as? AcceptResponse ?: AcceptResponse(), error)
            // The app's handler hears the same error the state got, which is null on success.
            SendBirdCall.runOnThreadOption { handler?.onResult(error) }
        }
    }

    /**
     * null when the reply had the expected type, otherwise code 1800208.
     */
    private fun invalidReply(expected: Boolean) = if (expected) null else SendBirdException.fromCode(1800208)

    /**
     * The request's own result stands until the server's ack (its ended call) replaces it.
     */
    internal fun sendBaseEndRequest(request: BaseEndRequest) {
        setLocalEndedCall(request.endResult)
        commandSender.send(request, EndRequestResponseHandler(request, this))
    }

    internal fun applyConstraints(constraints: Constraints?) {
        // No constraints leaves the remote flags as they are: audio on and video off unless
        // something has changed them.
        constraints ?: return
        remoteAudioEnabled = constraints.audio
        remoteVideoEnabled = constraints.video
    }

    /**
     * Only logged; nothing in this class reads the remote capabilities.
     */
    internal fun setRemoteCapabilities(capabilities: List<Capability>?) {
        Logger.v("$logPrefix remote capabilities: $capabilities")
    }

    internal fun setupClientOptions(client: PeerConnectionClient?) {
        // Runs ApplyCallOptionsAction on the UI thread with the client and this call; called when
        // the dial is sent.
        SendBirdCall.runOnUiThread(ApplyCallOptionsAction(client, this))
    }

    /**
     * Always configures the active client, even without a credential: until then it holds back
     * the remote description and candidates.
     */
    internal fun setTurnCredential(turnCredential: TurnCredential?) {
        if (turnCredential != null) this.turnCredential = turnCredential
        activeClient?.let { applyTurnCredential(it) }
    }

    private fun applyTurnCredential(client: PeerConnectionClient) {
        val credential = turnCredential
        // No URLs gives an empty server list, and no credential means TransportPolicy.ALL. A
        // missing username or password becomes an empty string.
        val urls = credential?.turnUrls.orEmpty()
        val iceServers = if (urls.isEmpty()) emptyList() else listOf(
            PeerConnection.IceServer.builder(urls)
                .setUsername(credential?.username ?: "")
                .setPassword(credential?.password ?: "")
                .createIceServer()
        )
        client.setConfiguration(iceServers, credential?.transportPolicy ?: TransportPolicy.ALL)
    }

    internal fun startAudioManager() {
        activeClient?.startAudioManager(false, AudioDeviceChangeListener(this))
    }

    internal fun createOffer(iceRestart: Boolean) {
        // iceRestart is only logged; the client's createOffer takes no such flag.
        Logger.v("$logPrefix createOffer(iceRestart: $iceRestart)")
        activeClient?.createOffer()
    }

    /**
     * An offer for a peer connection the call does not have yet prepares a new client for it.
     */
    internal fun setRemoteDescription(type: SessionDescription.Type, sdp: String?, peerConnectionId: String?) {
        sdp ?: return
        val client = findPeerConnectionClient(peerConnectionId)
            ?: if (type == SessionDescription.Type.OFFER && peerConnectionId != null) createPeerConnectionClient(peerConnectionId) else null
        client?.setRemoteDescription(SessionDescription(type, sdp))
    }

    internal fun addRemoteCandidate(candidate: IceCandidate, peerConnectionId: String?) {
        // Candidates for a peer id that matches no open client are dropped.
        findPeerConnectionClient(peerConnectionId)?.addRemoteIceCandidate(candidate)
    }

    internal fun removeRemoteCandidates(candidates: Array<IceCandidate>, peerConnectionId: String?) {
        findPeerConnectionClient(peerConnectionId)?.removeRemoteIceCandidates(candidates)
    }

    internal fun dispatchSimpleEvent(type: DirectCallEventType) {
        Logger.d("$logPrefix dispatchSimpleEvent($type)")
        when (type) {
            // Ringing goes only to the internal listener, while every other event goes to the
            // app's listeners.
            DirectCallEventType.RINGING -> internalListener?.onCallRinging(this)
            DirectCallEventType.ESTABLISHED -> Unit
            DirectCallEventType.CONNECTED -> notifyListeners { it.onConnected(this) }
            DirectCallEventType.RECONNECTING -> notifyListeners { it.onReconnecting(this) }
            DirectCallEventType.RECONNECTED -> notifyListeners { it.onReconnected(this) }
            DirectCallEventType.ENDED -> notifyListeners { it.onEnded(this) }
        }
    }

    private fun notifyListeners(block: (DirectCallListener) -> Unit) {
        // Each listener gets a separate task on the callback thread.
        listeners.forEach { listener -> SendBirdCall.runOnThreadOption { block(listener) } }
    }

    /**
     * Stops a running recording and closes every client; the active client's close tells the
     * state when it is done (at once when there is none).
     */
    internal fun close() {
        // The recording is stopped first, while its client is still open.
        activeRecorder?.stop()
        val client = activeClient
        // Clients that are not active lose their listener before closing, so their close raises no
        // event.
        clients.filter { it !== client }.forEach { it.eventListener = null; it.close() }
        // An active client that is already closed counts as none.
        if (client == null || client.isClosed) {
            stateManager.handlePeerConnectionClosed()
            return
        }
        SendBirdCall.runOnUiThread(StopAudioManagerAction(client))
        client.close()
    }

    /**
     * Ends the call before the dial ack; the ack is still awaited to cancel it on the server.
     */
    internal fun abort() {
        // The result is set before closing, so whatever reads it afterwards sees CANCELED.
        endResult = DirectCallEndResult.CANCELED
        closeClientsQuietly()
    }

    internal fun onDialFailed() {
        endResult = DirectCallEndResult.DIAL_FAILED
        closeClientsQuietly()
    }

    private fun closeClientsQuietly() {
        // Listeners are detached first, so closing raises no events into the state.
        clients.forEach { it.eventListener = null; it.close() }
    }

    internal fun setLocalEndedCall(endResult: DirectCallEndResult) {
        // Always overwrites, unlike setEndedCall, which keeps the current values when given nulls.
        this.endResult = endResult
    }

    internal fun setEndedCall(endResult: DirectCallEndResult?, callLog: DirectCallLog?) {
        endResult?.let { this.endResult = it }
        callLog?.let { this.callLog = it }
    }

    internal fun updateStartedAt() {
        // Later calls keep the first start time.
        if (startedAt == 0L) startedAt = System.currentTimeMillis()
    }

    internal fun updateEndedAt() {
        // Each call overwrites it, so the last end time wins.
        endedAt = System.currentTimeMillis()
    }

    internal fun startSound(type: SendBirdCall.SoundType) = soundManager.playSound(type)

    internal fun stopSound(type: SendBirdCall.SoundType) = soundManager.stopSound(type)

    /**
     * The ended call's last word on sound: everything stops and its hold on the sounds is let go.
     */
    internal fun stopSound() {
        // Every sound type is stopped, not only the one playing, before the sound manager is
        // released.
        SendBirdCall.SoundType.values().forEach { soundManager.stopSound(it) }
        soundManager.release()
    }

    internal fun startAliveTimer() {
        // Stopping first keeps at most one alive timer, so a second start does not double the
        // pings.
        stopAliveTimer()
        aliveTimer = Timer().apply {
            // The first ping goes out after 10 s and then every 10 s; pings are skipped while the
            // call has no id.
            schedule(timerTask { id?.let { commandSender.send(AliveRequest(it), null) } }, ALIVE_INTERVAL_MS, ALIVE_INTERVAL_MS)
        }
    }

    internal fun stopAliveTimer() {
        aliveTimer?.cancel()
        aliveTimer = null
    }

    internal fun startStatsTimer(reconnected: Boolean) {
        stopStatsTimer()
        // Stats are told whether this sampling follows a reconnection.
        statsManager.isReconnected = reconnected
        statsTimer = Timer().apply {
            // The first sample is taken at once, then one every statsSampleInterval ms; nothing is
            // sampled without an active client's peer connection.
            schedule(timerTask { activeClient?.peerConnection?.getStats(statsManager) }, 0L, statsSampleInterval.toLong())
        }
    }

    internal fun stopStatsTimer() {
        statsTimer?.cancel()
        statsTimer = null
    }

    internal companion object {
        private const val ALIVE_INTERVAL_MS = 10_000L
        private const val CAPTURE_TIMEOUT_MS = 3_000L
        /**
         * Sent with dial and accept requests, so the server learns that this side supports hold
         * and peer connection switching.
         */
        private val capabilities = listOf(Capability.HOLD, Capability.PEER_CONNECTION_SWITCH)

        /**
         * The only way to build a call, since the constructor is private.
         */
        @JvmStatic
        fun create(context: Context, commandSender: CommandSender, soundManager: SoundManager, callId: String?, statsSampleIntervalSeconds: Int, statsLogIntervalSeconds: Int) =
            DirectCallImpl(context, commandSender, soundManager, callId, statsSampleIntervalSeconds, statsLogIntervalSeconds)
    }
}
