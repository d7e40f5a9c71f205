/*
 * Keeps track of direct calls. It sends incoming push commands to the matching call by call id,
 * creates calls for dials, and for cancels that arrive with no known call, and passes call events
 * on to registered listeners. An outgoing call waits in tempDirectCalls under a random key until
 * its dial is acknowledged, then moves to directCalls under its server call id. activeCalls,
 * activeCallCount and isAlive look at both maps and count only calls that are alive. endAllCalls
 * empties directCalls and waits up to ten seconds for those calls to end.
 */
package com.sendbird.calls.internal.directcall

import android.content.Context

import com.sendbird.calls.AudioDevice
import com.sendbird.calls.DialParams
import com.sendbird.calls.DirectCall
import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.RecordingOptions
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.User
import com.sendbird.calls.handler.DialHandler
import com.sendbird.calls.handler.RecordingListener
import com.sendbird.calls.handler.SendBirdCallListener
import com.sendbird.calls.internal.DirectCallInternal
import com.sendbird.calls.internal.SoundManager
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.client.WebSocketClient
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.DirectCallPushCommand
import com.sendbird.calls.internal.command.DirectCallSnapshotCommand
import com.sendbird.calls.internal.command.UploadLogsPushCommand
import com.sendbird.calls.internal.command.WebSocketConnectedCommand
import com.sendbird.calls.internal.command.directcall.CancelPushCommand
import com.sendbird.calls.internal.command.directcall.DialPushCommand
import com.sendbird.calls.internal.command.directcall.OtherDeviceDeclinedPushCommand
import com.sendbird.calls.internal.util.Logger

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class CallManager(
    private val context: Context,
    private val commandSender: CommandSender
) : WebSocketClient.AliveDelegate {

    /**
     * Passed unchanged to every call that createDirectCall builds.
     */
    private val callVersion: Int = 1
    /**
     * Read only in createDirectCall, so a change reaches only calls created afterwards.
     */
    private var maxCallCount = 3

    init {
        Logger.verbose("[CallManager] CallManager()")
    }

    private val soundManager = SoundManager(context)

    /**
     * directCalls is keyed by call id; tempDirectCalls is keyed by a random UUID for dialed calls
     * that have no id yet, so they still count as active.
     */
    private val directCalls = ConcurrentHashMap<String, DirectCallInternal>()
    private val tempDirectCalls = ConcurrentHashMap<String, DirectCallInternal>()

    /**
     * Keyed by a caller-chosen identifier; adding again with the same identifier replaces the
     * earlier listener.
     */
    private val listeners = ConcurrentHashMap<String, SendBirdCallListener>()
    private val recordingListeners = ConcurrentHashMap<String, RecordingListener>()

    val listenerMap: Map<String, SendBirdCallListener>
        get() = listeners

    /**
     * Branches are tested top to bottom, so a command matching several types is handled by the
     * first one; commands of any other type are ignored.
     */
    val commandListener: (Command) -> Unit = { command ->
        when (command) {
            is DialPushCommand -> {
                Logger.verbose("[CallManager] onEvent(command: DialPushCommand)")
                onDialReceived(command)
            }
            is DirectCallPushCommand -> {
                val callId = command.callId
                val currentCall = getCall(callId)

                // A cancel for an unknown id creates a call so the cancel can still be processed;
                // any other command for an unknown id is dropped because currentCall is null.
                if (currentCall == null && command is CancelPushCommand) {
                    Logger.verbose("[CallManager] onEvent(command: CancelPushCommand, callId: $callId)")
                    onCancelReceivedWithoutCall(command)
                } else {
                    Logger.verbose("[CallManager] onEvent(command: ${command::class.java.simpleName}, callId: $callId)")
                    currentCall?.handleCommand(command)
                }
            }
            is DirectCallSnapshotCommand -> {
                val callId = command.callId
                val snapshot = command.snapshot

                val currentCall = getCall(callId)

                // Snapshots for ids not in directCalls are ignored.
                currentCall?.applySnapshot(snapshot)
            }
            is WebSocketConnectedCommand -> {
                Logger.verbose("[CallManager] ${command::class.java.simpleName} received.")
                // On each socket connection, it asks the server for pending commands for the calls
                // that are still alive.
                syncActiveCalls()
            }
            is OtherDeviceDeclinedPushCommand -> {
                getCall(command.callId)?.handleCommand(command)
            }
            is UploadLogsPushCommand -> {
                Logger.setLogLevel(command.logLevel)
            }
        }
    }

    private val callInternalListener = object : DirectCallInternalListener {
        override fun onCallRinging(call: DirectCall) {
            // Each listener is dispatched separately through runOnThreadOption.
            listeners.values.forEach {
                SendBirdCall.runOnThreadOption {
                    Logger.debug("[CallManager] onRinging(callId: ${call.callId})")
                    it.onRinging(call)
                }
            }
        }

        override fun onAudioDeviceChanged(call: DirectCall, currentAudioDevice: AudioDevice?, availableAudioDevices: Set<AudioDevice>) {
            Logger.verbose("[CallManager] onAudioDeviceChanged(currentAudioDevice: $currentAudioDevice, availableAudioDevices: $availableAudioDevices)")
            // The change is applied to every alive call in directCalls, not just the reporting
            // one; calls still in tempDirectCalls are skipped.
            directCalls.values.forEach { internalCall ->
                if (internalCall.isAlive) {
                    internalCall.onAudioDeviceChanged(currentAudioDevice, availableAudioDevices)
                }
            }
        }

        override fun onLocalAudioMuteChanged(call: DirectCall, muted: Boolean) {
            // Mirrors the mute state onto every other active call in both maps, using an identity
            // check to skip the reporting call.
            activeCalls.filterNot {
                it === call
            }.forEach {
                if (muted) {
                    it.muteMicrophone(null)
                } else {
                    it.unmuteMicrophone(null)
                }
            }
        }

        override fun onCallRecorded(
            call: DirectCall,
            recordingId: String,
            recordingOption: RecordingOptions,
            filePath: String?,
            e: SendBirdException?
        ) {
            // An error takes precedence: with e set, listeners get onRecordingStopped even if a
            // path exists; a path alone means onRecordingStarted; with neither, it is only logged.
            when {
                e != null -> {
                    Logger.debug("[CallManager] onRecordingFailed. recordingId: $recordingId")
                    SendBirdCall.runOnThreadOption {
                        recordingListeners.values.forEach { listener ->
                            listener.onRecordingStopped(call, recordingId, e)
                        }
                    }
                }
                filePath != null -> {
                    Logger.debug("[CallManager] onRecordingSucceeded. recordingId: $recordingId")
                    SendBirdCall.runOnThreadOption {
                        recordingListeners.values.forEach { listener ->
                            listener.onRecordingStarted(call, recordingId, recordingOption, filePath)
                        }
                    }
                }
                else -> {
                    Logger.verbose("[CallManager] Weird behavior. SendBirdException is null but there is no file path")
                }
            }
        }
    }

    /**
     * Builds a new list on each access, so it is a snapshot that later map changes do not alter.
     */
    val activeCalls: List<DirectCallInternal>
        get() = directCalls.values.plus(tempDirectCalls.values).filter { it.isAlive }

    val activeCallCount: Int
        get() = directCalls.values.plus(tempDirectCalls.values).count { it.isAlive }

    private fun createDirectCall(directCallId: String?): DirectCallImpl {
        val call = DirectCallImpl.create(
            context,
            commandSender,
            soundManager,
            directCallId,
            callVersion,
            maxCallCount
        )
        call.setInternalListener(callInternalListener)
        // Counts active calls that are not connected; for example, one connected call plus two
        // ringing gives 2.
        call.setActiveCallCountProvider {
            activeCalls.count { !it.isConnected }
        }
        return call
    }

    private fun onCancelReceivedWithoutCall(cancelPushCommand: CancelPushCommand) {
        Logger.verbose("[CallManager] onCancelReceivedWithoutCall()")

        // putCall stores the new call only if it has a call id.
        val call = createDirectCall(cancelPushCommand.callId)
        putCall(call)

        call.onCancelReceivedWithoutCall(cancelPushCommand)
    }

    private fun onDialReceived(dialPushCommand: DialPushCommand) {
        Logger.verbose("[CallManager] onDialReceived(callId: ${dialPushCommand.callId})")

        // A repeated dial push for an id already stored is ignored, so no duplicate call is
        // created.
        if (getCall(dialPushCommand.callId) == null) {
            val call = createDirectCall(dialPushCommand.callId)
            putCall(call)

            call.onDialReceived(dialPushCommand)
        }
    }

    private fun putCall(internalCall: DirectCallInternal) {
        Logger.verbose("[CallManager] putCall(callId: ${internalCall.callId})")
        // A call with a null id is not stored at all.
        internalCall.callId?.let {
            directCalls[it] = internalCall
        }
    }

    private fun putTempCall(tempCallId: String, internalCall: DirectCallInternal) {
        Logger.verbose("[CallManager] putTempCall(tempCallId: $tempCallId)")
        // Only calls still without an id are parked here; a call that already has one is not
        // added.
        if (internalCall.callId == null) {
            tempDirectCalls[tempCallId] = internalCall
        }
    }

    private fun removeTempCall(tempCallId: String) {
        Logger.verbose("[CallManager] removeTempCall(tempCallId: $tempCallId)")
        tempDirectCalls.remove(tempCallId)
    }

    fun dial(
        currentUser: User,
        params: DialParams,
        handler: DialHandler?
    ): DirectCallInternal {
        Logger.verbose("[CallManager] dial(calleeId: ${params.calleeId})")

        // The call starts with no id; the UUID key keeps it visible to activeCalls until the
        // acknowledgement arrives.
        val call = createDirectCall(null)
        val uniqueId = UUID.randomUUID().toString()

        putTempCall(uniqueId, call)

        call.dial(currentUser, params) { internalCall, e ->
            Logger.debug("[CallManager] onDialAckReceived(e: $e)")

            // The temp entry is removed on both success and failure; only on success is the call
            // stored under its id and returned to the handler, otherwise the handler gets null and
            // e.
            removeTempCall(uniqueId)

            if (internalCall is DirectCallInternal) {
                putCall(internalCall)
                SendBirdCall.runOnThreadOption { handler?.onResult(internalCall, null) }
            } else {
                SendBirdCall.runOnThreadOption { handler?.onResult(null, e) }
            }
        }

        // Returned before the acknowledgement, so the caller may hold a call with no id yet.
        return call
    }

    fun endAllCalls() {
        Logger.verbose("[CallManager] endAllCalls() calls = ${directCalls.size}")

        // The list is copied and the map cleared before any call is ended, so commands arriving
        // later find no call. The latch expects one count per copied call.
        val internalCalls = directCalls.values.toList()
        val latch = CountDownLatch(internalCalls.size)
        directCalls.clear()

        internalCalls.forEach { internalCall ->
            if (internalCall.isAlive) {
                // The countdown is queued on the call's event loop before end2 is invoked; calls
                // that are not alive count down at once.
                internalCall.runOnEventLoop { latch.countDown() }
                internalCall.end2()
            } else {
                latch.countDown()
            }
        }

        try {
            // Waits at most 10 seconds and ignores the await result, so it returns after a timeout
            // even if some calls never counted down; an interruption is printed and the method
            // returns.
            latch.await(10, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    fun addListener(identifier: String, listener: SendBirdCallListener) {
        Logger.verbose("[CallManager] addListener(identifier: $identifier)")
        listeners[identifier] = listener
    }

    fun removeListener(identifier: String): SendBirdCallListener? {
        Logger.verbose("[CallManager] removeListener(identifier: $identifier)")
        return listeners.remove(identifier)
    }

    fun removeAllListeners() {
        Logger.verbose("[CallManager] removeAllListeners()")
        // Removes the listeners one by one through removeListener; ConcurrentHashMap's key view
        // allows removal while it is being iterated.
        listeners.keys.forEach(::removeListener)
    }

    fun setMaxCallCount(maxCallCount: Int) {
        // Calls that already exist keep the count they were created with.
        this.maxCallCount = maxCallCount
    }

    fun addRecordingListener(identifier: String, listener: RecordingListener) {
        Logger.verbose("[CallManager] addRecordingListener($identifier, $listener)")
        recordingListeners[identifier] = listener
    }

    fun clearRecordingListeners() {
        recordingListeners.clear()
    }

    fun getCall(callId: String?): DirectCallInternal? {
        // A null id gives null without a lookup; calls still in tempDirectCalls are never found
        // here.
        return callId?.let {
            directCalls[it].also { internalCall ->
                Logger.verbose("[CallManager] getCall(callId: $callId) => ${internalCall != null}")
            }
        }
    }

    fun syncActiveCalls() {
        // Only alive calls from directCalls are included; temp calls are left out because they
        // have no id.
        val activeCallIds = directCalls.values.mapNotNull {
            if (it.isAlive) it.callId else null
        }
        commandSender.retrieveCommands(activeCallIds)
    }

    /**
     * Both maps are counted, so a dial still waiting for its acknowledgement keeps this alive.
     */
    override val isAlive: Boolean get() = activeCallCount > 0
}
