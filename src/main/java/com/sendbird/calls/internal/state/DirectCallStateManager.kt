/*
 * Moves a direct call through its current DirectCallState object by handing each inbound command,
 * peer connection event, user request and timeout to a handler on that state. Command handling,
 * the post helpers and the timer tasks all call the state through runSynchronized, so state
 * handlers and the transitions they trigger run one at a time. Peer connection events and accept
 * or end requests are first queued on a single-thread executor, and only then take the lock. Two
 * Timers deliver the ring-based connection timeout and a per-state timeout. Signaling that carries
 * both a peer connection id and an SDP skips the state and updates the call directly.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.AcceptPushCommand
import com.sendbird.calls.internal.command.directcall.AcceptRequest
import com.sendbird.calls.internal.command.directcall.AcceptResponse
import com.sendbird.calls.internal.command.directcall.AnswerPushCommand
import com.sendbird.calls.internal.command.directcall.BaseEndPushCommand
import com.sendbird.calls.internal.command.directcall.BaseEndResponse
import com.sendbird.calls.internal.command.directcall.CandidatePushCommand
import com.sendbird.calls.internal.command.directcall.DialResponse
import com.sendbird.calls.internal.command.directcall.OfferPushCommand
import com.sendbird.calls.internal.command.directcall.OtherDeviceAcceptedPushCommand
import com.sendbird.calls.internal.command.directcall.RemoveCandidatesPushCommand
import com.sendbird.calls.internal.command.directcall.SignalingPushCommand
import com.sendbird.calls.internal.util.Logger
import com.sendbird.calls.internal.util.decodeSdp
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The constructor sets currentState as the initial state but does not run its onCreate.
 */
internal class DirectCallStateManager(val directCall: DirectCallImpl, currentState: DirectCallState) {
    /**
     * Tasks passed to submitTask run one after another in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var stateTimer: Timer? = Timer()
    private var connectionTimer: Timer? = Timer()

    var state: DirectCallState = currentState
        private set

    /**
     * The lock is this instance's monitor, and Java monitors are re-entrant. A state handler that
     * calls changeState, or that calls runLocked again on the same thread, therefore does not
     * deadlock.
     */
    @Synchronized
    private fun runSynchronized(runnable: Runnable) {
        runnable.run()
    }

    internal fun submitTask(runnable: Runnable) {
        // After a shutdown, tasks are dropped here, so execute never gets the chance to throw
        // RejectedExecutionException.
        if (!executor.isShutdown) {
            executor.execute(runnable)
        }
    }

    private val logPrefix: String
        get() {
            // This is recomputed on every access from directCall.isCallee.
            return if (directCall.isCallee) {
                "[DirectCallStateManager][Callee]"
            } else {
                "[DirectCallStateManager][Caller]"
            }
        }

    /**
     * Runs onDestroy of the current state without changing state.
     */
    fun exitCurrentState() = state.onDestroy(this)

    /**
     * Each handle or request method returns at once, and the state handler runs later on the
     * executor thread.
     */
    internal fun handlePeerConnectionClosed() {
        submitTask { postPeerConnectionClosed(this) }
    }

    internal fun handlePeerConnectionConnected() {
        submitTask { postPeerConnectionConnected(this) }
    }

    internal fun handlePeerConnectionReconnecting() {
        submitTask { postPeerConnectionReconnecting(this) }
    }

    internal fun handlePeerConnectionError() {
        submitTask { postPeerConnectionError(this) }
    }

    internal fun requestAccept() {
        submitTask { postAccept(this) }
    }

    internal fun requestEnd() {
        submitTask { postEnd(this) }
    }

    fun startConnectionTimer() {
        // ringTimeout is given in seconds, so a value of 60 schedules the timeout at 60000 ms.
        val ms = TimeUnit.SECONDS.toMillis(SendBirdCall.Options.ringTimeout.toLong())
        Logger.v("${logPrefix}[${state.stateName}] => startConnectionTimer($ms)")
        // The previous Timer is cancelled before it is replaced, so its task cannot fire late.
        connectionTimer?.cancel()
        // A cancelled java.util.Timer cannot schedule again, so each restart needs a new instance.
        connectionTimer = Timer()
        connectionTimer?.schedule(object : TimerTask() {
            override fun run() {
                // The timer thread takes the manager lock, so a timeout cannot interleave with
                // command handling or a transition.
                runLocked(this@DirectCallStateManager) {
                    state.onConnectionTimeout(this@DirectCallStateManager)
                }
            }
        }, ms)
    }

    fun startStateTimer(delayMillis: Long) {
        Logger.v("${logPrefix}[${state.stateName}] => startStateTimer($delayMillis)")
        // Restarting cancels any pending state timeout, so only the most recently scheduled one
        // can fire.
        stateTimer?.cancel()
        stateTimer = Timer()
        stateTimer?.schedule(object : TimerTask() {
            override fun run() {
                runLocked(this@DirectCallStateManager) {
                    state.onStateTimeout(this@DirectCallStateManager)
                }
            }
        }, delayMillis)
    }

    fun stopConnectionTimer() {
        Logger.v("${logPrefix}[${state.stateName}] => stopConnectionTimer()")
        connectionTimer?.cancel()
        // Setting the field to null makes later stop calls no-ops, and the next start creates a
        // new Timer.
        connectionTimer = null
    }

    fun stopStateTimer() {
        Logger.v("${logPrefix}[${state.stateName}] => stopStateTimer()")
        stateTimer?.cancel()
        stateTimer = null
    }

    /**
     * The old state's onDestroy runs while it is still current. The new state is assigned before
     * its onCreate runs, so a changeState made from onCreate moves on from the new state.
     */
    internal fun changeState(newState: DirectCallState) {
        Logger.v("${logPrefix} changeState(). ${state.stateName} => ${newState.stateName}")
        // Only the names are compared, so switching to another instance with the same stateName
        // runs neither onDestroy nor onCreate.
        if (state.stateName == newState.stateName) return
        state.onDestroy(this)
        state = newState
        newState.onCreate(this)
    }

    internal fun handleCommand(command: Command) {
        handleCommand(command, null)
    }

    /**
     * This runs on the caller's thread under the manager lock. Branches are checked top to bottom,
     * so a command that matches several types goes to the first match, and a command that matches
     * none is ignored. e is forwarded only to the three ack handlers.
     */
    internal fun handleCommand(command: Command, e: SendBirdException?) {
        Logger.v("${logPrefix} handleCommand(command: $command, e: $e)")
        runSynchronized {
            when (command) {
                is DialResponse -> {
                    state.onDialAckReceived(this, command, e)
                }
                is AcceptRequest -> {
                    state.accept(this)
                }
                is AcceptResponse -> {
                    state.onAcceptAckReceived(this, command, e)
                }
                is AcceptPushCommand -> {
                    state.onAcceptReceived(this, command)
                }
                is OtherDeviceAcceptedPushCommand -> {
                    state.onOtherDeviceAccepted(this)
                }
                is BaseEndResponse -> {
                    state.onEndAckReceived(this, command, e)
                }
                is BaseEndPushCommand -> {
                    state.onEndReceived(this, command)
                }
                is SignalingPushCommand -> {
                    // Signaling that carries a peer connection id and an SDP goes straight to the call.
                    when (command) {
                        is OfferPushCommand -> {
                            val peerConnectionId = command.peerConnectionId
                            val sdp = command.sdp
                            // If either value is null, the state decides how to handle the offer.
                            if (peerConnectionId != null && sdp != null) {
                                sdp.decodeSdp {
                                    directCall.setRemoteDescription(SessionDescription.Type.OFFER, it, peerConnectionId)
                                }
                            } else {
                                state.onOfferReceived(this, command)
                            }
                        }
                        is AnswerPushCommand -> {
                            val peerConnectionId = command.peerConnectionId
                            val sdp = command.sdp
                            if (peerConnectionId != null && sdp != null) {
                                sdp.decodeSdp {
                                    directCall.setRemoteDescription(SessionDescription.Type.ANSWER, it, peerConnectionId)
                                }
                            } else {
                                state.onAnswerReceived(this, command)
                            }
                        }
                        is CandidatePushCommand -> {
                            val candidate = command.candidate
                            // A candidate push without a candidate is dropped.
                            if (candidate != null) {
                                val iceCandidate = IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp)
                                directCall.addRemoteCandidate(iceCandidate, command.peerConnectionId)
                            }
                        }
                        is RemoveCandidatesPushCommand -> {
                            val candidates = command.candidates
                            // A null or empty list is skipped, so removeRemoteCandidates never
                            // receives an empty array.
                            if (candidates != null && candidates.isNotEmpty()) {
                                directCall.removeRemoteCandidates(candidates.map { candidate ->
                                    IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp)
                                }.toTypedArray(), command.peerConnectionId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each post* runs on the executor thread and takes the manager lock before calling the state.
     * A peer connection error ends the call as unknownEnd, requestAccept reaches accept and
     * requestEnd reaches end.
     */
    internal companion object {
        private fun postPeerConnectionClosed(mgr: DirectCallStateManager) {
            mgr.runSynchronized { notifyPeerConnectionClosed(mgr) }
        }

        private fun notifyPeerConnectionClosed(mgr: DirectCallStateManager) = mgr.state.onPeerConnectionClosed(mgr)

        private fun postPeerConnectionConnected(mgr: DirectCallStateManager) {
            mgr.runSynchronized { notifyPeerConnectionConnected(mgr) }
        }

        private fun notifyPeerConnectionConnected(mgr: DirectCallStateManager) = mgr.state.onPeerConnectionConnected(mgr)

        private fun postPeerConnectionReconnecting(mgr: DirectCallStateManager) {
            mgr.runSynchronized { notifyPeerConnectionReconnecting(mgr) }
        }

        private fun notifyPeerConnectionReconnecting(mgr: DirectCallStateManager) = mgr.state.onPeerConnectionReconnecting(mgr)

        private fun postPeerConnectionError(mgr: DirectCallStateManager) {
            mgr.runSynchronized { notifyPeerConnectionError(mgr) }
        }

        private fun notifyPeerConnectionError(mgr: DirectCallStateManager) {
            mgr.state.unknownEnd(mgr)
        }

        private fun postAccept(mgr: DirectCallStateManager) {
            mgr.runSynchronized { notifyAccept(mgr) }
        }

        private fun notifyAccept(mgr: DirectCallStateManager) = mgr.state.accept(mgr)

        /**
         * Unlike the post helpers, this is not private, because the anonymous TimerTasks call it
         * to take the manager lock.
         */
        fun runLocked(mgr: DirectCallStateManager, runnable: Runnable) {
            mgr.runSynchronized(runnable)
        }

        private fun postEnd(mgr: DirectCallStateManager) {
            mgr.runSynchronized { notifyEnd(mgr) }
        }

        private fun notifyEnd(mgr: DirectCallStateManager) = mgr.state.end(mgr)
    }
}
