/*
 * Covers the caller waiting for the callee to answer. Construction sets the state timeout from the
 * dial timeout option. Entry starts that timer, the alive timer and audio, and sends any pending
 * status requests. An accept push applies the callee's constraints, TURN credential and
 * capabilities, then moves to established. A local end sends a cancel, an unknown end sends an
 * unknown-end request, a timeout sends a no-answer request and a remote end sends nothing, all
 * before closing.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.internal.command.directcall.AcceptPushCommand
import com.sendbird.calls.internal.command.directcall.BaseEndPushCommand
import com.sendbird.calls.internal.command.directcall.CancelRequest
import com.sendbird.calls.internal.command.directcall.NoAnswerRequest
import com.sendbird.calls.internal.command.directcall.UnknownEndRequest

internal class DirectCallDialingState : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    init {
        val timeoutSec = SendBirdCall.Options.dialTimeout
        // The option is in seconds and the inherited timeoutMillis is in milliseconds. For
        // example, 60 becomes 60000.
        timeoutMillis = timeoutSec * 1000L
    }

    override fun onAcceptReceived(
        context: DirectCallStateManager,
        command: AcceptPushCommand
    ) {
        super.onAcceptReceived(context, command)

        // The post-dial delay is recorded at accept time, and the setup clock starts here; the
        // connected state records the setup time later.
        context.directCall.statsManager.run { recordPostDialDelay(); markSetupStart() }
        context.directCall.applyConstraints(command.constraints)
        context.directCall.setTurnCredential(command.turnCredential)
        context.directCall.setRemoteCapabilities(command.capabilities)
        context.changeState(DirectCallEstablishedState(true, null))
    }

    override fun onCreate(context: DirectCallStateManager) {
        context.startStateTimer(timeoutMillis)
        val directCall = context.directCall
        directCall.startAliveTimer()
        directCall.startAudioManager()
        directCall.sendPendingStatusRequests()
    }

    override fun onDestroy(context: DirectCallStateManager) {
        // The state timer and the dialing sound are stopped on every exit, so neither outlives the
        // dialing phase.
        context.stopStateTimer()
        context.directCall.stopSound(SendBirdCall.SoundType.DIALING)
    }

    override fun end(context: DirectCallStateManager) {
        super.end(context)

        val directCall = context.directCall
        val callId = directCall.callId
        // With no call id, no cancel is sent, but the call still moves to closing.
        if (callId != null) {
            val request = CancelRequest(callId)
            directCall.sendBaseEndRequest(request)
        }
        context.changeState(DirectCallClosingState())
    }

    override fun unknownEnd(context: DirectCallStateManager) {
        super.unknownEnd(context)

        val directCall = context.directCall
        val callId = directCall.callId
        if (callId != null) {
            val request = UnknownEndRequest(callId)
            directCall.sendBaseEndRequest(request)
        }

        context.changeState(DirectCallClosingState())
    }

    override fun onEndReceived(
        context: DirectCallStateManager,
        command: BaseEndPushCommand
    ) {
        super.onEndReceived(context, command)

        context.changeState(DirectCallClosingState())
    }

    override fun onStateTimeout(context: DirectCallStateManager) {
        super.onStateTimeout(context)

        val directCall = context.directCall
        val callId = directCall.callId
        // When no answer comes before the timer fires, a no-answer request is sent (if a call id
        // exists) and the call closes.
        if (callId != null) {
            val request = NoAnswerRequest(callId)
            directCall.sendBaseEndRequest(request)
        }

        context.changeState(DirectCallClosingState())
    }
}
