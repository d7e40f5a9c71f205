/*
 * Represents a live call. On entry it stops the connection timer and handles either a reconnect or
 * a first connection, then starts the stats timer in both cases. onDestroy stops that timer and
 * the reconnect sound. A new offer or a peer connection reconnecting notice moves to the
 * reconnecting state, and a local, unknown or remote end moves to closing.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.internal.command.directcall.BaseEndPushCommand
import com.sendbird.calls.internal.command.directcall.EndRequest
import com.sendbird.calls.internal.command.directcall.OfferPushCommand
import com.sendbird.calls.internal.command.directcall.UnknownEndRequest

internal class DirectCallConnectedState(
    private val reconnected: Boolean
) : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        context.stopConnectionTimer()

        // On a reconnect it plays the reconnected sound, counts the reconnection and dispatches
        // RECONNECTED. On a first connection it records the setup time and dispatches CONNECTED
        // instead.
        if (reconnected) {
            context.directCall.startSound(SendBirdCall.SoundType.RECONNECTED)
            context.directCall.statsManager.countReconnection()
            val directCall = context.directCall
            directCall.dispatchSimpleEvent(DirectCallImpl.DirectCallEventType.RECONNECTED)
        } else {
            context.directCall.statsManager.recordSetupTime()
            val directCall = context.directCall
            directCall.dispatchSimpleEvent(DirectCallImpl.DirectCallEventType.CONNECTED)
        }

        context.directCall.startStatsTimer(reconnected)
    }

    override fun onDestroy(context: DirectCallStateManager) {
        // The stats timer runs for the whole time in this state and is stopped on every exit,
        // whichever transition causes it.
        context.directCall.stopStatsTimer()

        // The reconnected sound is started only when reconnected is true, so it is stopped only in
        // that case.
        if (reconnected) {
            context.directCall.stopSound(SendBirdCall.SoundType.RECONNECTED)
        }
    }

    override fun end(context: DirectCallStateManager) {
        super.end(context)

        val directCall = context.directCall
        val callId = directCall.callId
        // With no call id, no end request is sent, but the call still moves to closing.
        if (callId != null) {
            val request = EndRequest(callId)
            directCall.sendBaseEndRequest(request)
        }

        context.changeState(DirectCallClosingState())
    }

    override fun unknownEnd(
        context: DirectCallStateManager
    ) {
        super.unknownEnd(context)

        val directCall = context.directCall
        val callId = directCall.callId
        if (callId != null) {
            val request = UnknownEndRequest(callId)
            directCall.sendBaseEndRequest(request)
        }

        context.changeState(DirectCallClosingState())
    }

    override fun onOfferReceived(
        context: DirectCallStateManager,
        command: OfferPushCommand
    ) {
        super.onOfferReceived(context, command)

        // The new offer is passed on, so the reconnecting state can answer it.
        context.changeState(DirectCallReconnectingState(command))
    }

    override fun onEndReceived(
        context: DirectCallStateManager,
        command: BaseEndPushCommand
    ) {
        super.onEndReceived(context, command)

        context.changeState(DirectCallClosingState())
    }

    override fun onPeerConnectionReconnecting(context: DirectCallStateManager) {
        super.onPeerConnectionReconnecting(context)

        // A reconnect noticed by the local peer connection carries no offer, so null is passed.
        context.changeState(DirectCallReconnectingState(null))
    }
}
