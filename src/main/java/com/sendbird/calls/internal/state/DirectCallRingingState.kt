/*
 * Handles an incoming call that is waiting for the user to accept or decline. Entry starts a state
 * timer sized from SendBirdCall.Options.dialTimeout, starts the alive timer, creates the peer
 * connection client, plays the ringing sound and dispatches RINGING. Exit stops the state timer
 * and the sound. Accepting moves to DirectCallAcceptingState with the TURN credential. Declining,
 * a timeout, a pushed end, an end acknowledgement or acceptance on another device all lead to
 * DirectCallClosingState.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.command.directcall.BaseEndPushCommand
import com.sendbird.calls.internal.command.directcall.BaseEndResponse
import com.sendbird.calls.internal.command.directcall.DeclineRequest
import com.sendbird.calls.internal.command.directcall.NoAnswerRequest
import com.sendbird.calls.internal.command.directcall.UnknownEndRequest
import com.sendbird.calls.internal.model.TurnCredential

/**
 * The credential may be null and is only handed on to DirectCallAcceptingState on accept.
 */
internal class DirectCallRingingState(private val turnCredential: TurnCredential?) : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    init {
        // dialTimeout is in seconds, so 60 gives 60 * 1000 = 60000 ms. The product is computed in
        // dialTimeout's own type before toLong().
        timeoutMillis = (SendBirdCall.Options.dialTimeout * 1000).toLong()
    }

    override fun onCreate(context: DirectCallStateManager) {
        context.startStateTimer(timeoutMillis)
        context.directCall.run {
            startAliveTimer()
            createPeerConnectionClient(null)
            startSound(SendBirdCall.SoundType.RINGING)
            dispatchSimpleEvent(DirectCallImpl.DirectCallEventType.RINGING)
        }
    }

    override fun onDestroy(context: DirectCallStateManager) {
        context.stopStateTimer()
        context.directCall.stopSound(SendBirdCall.SoundType.RINGING)
    }

    override fun unknownEnd(context: DirectCallStateManager) {
        super.unknownEnd(context)
        context.directCall.run {
            callId?.let {
                sendBaseEndRequest(UnknownEndRequest(it))
            }
        }
        context.changeState(DirectCallClosingState())
    }

    /**
     * The base class stores the end result only when exception is null, but this state closes in
     * either case.
     */
    override fun onEndAckReceived(context: DirectCallStateManager, response: BaseEndResponse, exception: SendBirdException?) {
        super.onEndAckReceived(context, response, exception)
        context.changeState(DirectCallClosingState())
    }

    override fun onEndReceived(context: DirectCallStateManager, command: BaseEndPushCommand) {
        super.onEndReceived(context, command)
        context.changeState(DirectCallClosingState())
    }

    /**
     * The base class has already recorded OTHER_DEVICE_ACCEPTED as a local end before this closes
     * the call.
     */
    override fun onOtherDeviceAccepted(context: DirectCallStateManager) {
        super.onOtherDeviceAccepted(context)
        context.changeState(DirectCallClosingState())
    }

    /**
     * The user did not answer within the dial timeout: NoAnswerRequest is sent if a call id
     * exists, and the call closes.
     */
    override fun onStateTimeout(context: DirectCallStateManager) {
        super.onStateTimeout(context)
        context.directCall.run {
            callId?.let {
                sendBaseEndRequest(NoAnswerRequest(it))
            }
        }
        context.changeState(DirectCallClosingState())
    }

    /**
     * Setup timing is marked before the accept request is sent, and the state changes right after
     * sending.
     */
    override fun accept(context: DirectCallStateManager) {
        super.accept(context)
        context.directCall.statsManager.markSetupStart()
        context.directCall.sendAcceptRequest()
        context.changeState(DirectCallAcceptingState(turnCredential))
    }

    /**
     * Ending while ringing declines the call, so it sends DeclineRequest rather than EndRequest.
     */
    override fun end(context: DirectCallStateManager) {
        super.end(context)
        context.directCall.run {
            callId?.let {
                sendBaseEndRequest(DeclineRequest(it))
            }
        }
        context.changeState(DirectCallClosingState())
    }
}
