/*
 * Base class for the direct-call states: each subclass supplies a name and create/destroy hooks,
 * and overrides only the events it reacts to. Every default handler logs the event with the state
 * name and call id. Three defaults also update the call: another device accepting records a local
 * OTHER_DEVICE_ACCEPTED end, and a pushed end or a successful end acknowledgement stores the end
 * result and ended call. The states shown call super first, so this bookkeeping runs before they
 * change state.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.command.directcall.AcceptPushCommand
import com.sendbird.calls.internal.command.directcall.AcceptResponse
import com.sendbird.calls.internal.command.directcall.AnswerPushCommand
import com.sendbird.calls.internal.command.directcall.BaseEndPushCommand
import com.sendbird.calls.internal.command.directcall.BaseEndResponse
import com.sendbird.calls.internal.command.directcall.DialResponse
import com.sendbird.calls.internal.command.directcall.OfferPushCommand
import com.sendbird.calls.internal.util.Logger

internal abstract class DirectCallState : DirectCallStateAction {
    /**
     * Default state timeout of 60 * 1000 = 60000 ms. Subclasses overwrite it in init, before
     * onCreate reads it: 30000 ms for reconnecting, or dialTimeout seconds for ringing.
     */
    internal var timeoutMillis = 60L * 1000L

    /**
     * Used as the log prefix; the states shown return their class's simple name.
     */
    internal abstract val stateName: String

    /**
     * Called when the state becomes current; the states shown start their timers, sounds and
     * requests here.
     */
    abstract fun onCreate(context: DirectCallStateManager)

    /**
     * Called when the state is left; states that start a timer or sound in onCreate stop it here.
     */
    abstract fun onDestroy(context: DirectCallStateManager)

    override fun accept(context: DirectCallStateManager) {
        Logger.v("[$stateName] accept(callId: ${context.directCall.callId})")
    }

    override fun end(context: DirectCallStateManager) {
        Logger.v("[$stateName] end(callId: ${context.directCall.callId})")
    }

    /**
     * Records the local end result, so a state that closes on this event, as ringing does, already
     * has it set.
     */
    override fun onOtherDeviceAccepted(context: DirectCallStateManager) {
        Logger.v("[$stateName] onOtherDeviceAccepted(callId: ${context.directCall.callId})")
        context.directCall.setLocalEndedCall(DirectCallEndResult.OTHER_DEVICE_ACCEPTED)
    }

    override fun unknownEnd(context: DirectCallStateManager) {
        Logger.v("[$stateName] unknownEnd(callId: ${context.directCall.callId})")
    }

    override fun onStateTimeout(context: DirectCallStateManager) {
        Logger.v("[$stateName] onStateTimeout(callId: ${context.directCall.callId})")
    }

    override fun onConnectionTimeout(context: DirectCallStateManager) {
        Logger.v("[$stateName] onConnectionTimeout(callId: ${context.directCall.callId})")
    }

    override fun onPeerConnectionConnected(context: DirectCallStateManager) {
        // Peer-connection events log at debug level, and the other events log at verbose.
        Logger.d("[$stateName] onPeerConnectionConnected(callId: ${context.directCall.callId})")
    }

    override fun onPeerConnectionReconnecting(context: DirectCallStateManager) {
        Logger.d("[$stateName] onPeerConnectionReconnecting(callId: ${context.directCall.callId})")
    }

    override fun onPeerConnectionClosed(context: DirectCallStateManager) {
        Logger.d("[$stateName] onPeerConnectionClosed(callId: ${context.directCall.callId})")
    }
    override fun onDialAckReceived(context: DirectCallStateManager, response: DialResponse, exception: SendBirdException?) {
        Logger.v("[$stateName] onDialAckReceived(callId: ${context.directCall.callId})")
    }

    override fun onOfferReceived(context: DirectCallStateManager, command: OfferPushCommand) {
        Logger.v("[$stateName] onOfferReceived(callId: ${context.directCall.callId})")
    }

    override fun onAnswerReceived(context: DirectCallStateManager, command: AnswerPushCommand) {
        Logger.v("[$stateName] onAnswerReceived(callId: ${context.directCall.callId})")
    }

    override fun onAcceptAckReceived(context: DirectCallStateManager, response: AcceptResponse, exception: SendBirdException?) {
        Logger.v("[$stateName] onAcceptAckReceived(callId: ${context.directCall.callId}, e: $exception)")
    }

    override fun onAcceptReceived(context: DirectCallStateManager, command: AcceptPushCommand) {
        Logger.v("[$stateName] onAcceptReceived(callId: ${context.directCall.callId})")
    }

    /**
     * A failed acknowledgement is only logged and sets no end result.
     */
    override fun onEndAckReceived(context: DirectCallStateManager, response: BaseEndResponse, exception: SendBirdException?) {
        Logger.v("[$stateName] onEndAckReceived(callId: ${context.directCall.callId}, type: ${response.javaClass.simpleName}, e: $exception)")
        if (exception == null) {
            context.directCall.setEndedCall(response.endResult, response.endedCall)
        }
    }

    /**
     * A pushed end stores its end result and ended call with no exception check.
     */
    override fun onEndReceived(context: DirectCallStateManager, command: BaseEndPushCommand) {
        Logger.v("[$stateName] onEndReceived(callId: ${context.directCall.callId}, type: ${command.javaClass.simpleName})")
        context.directCall.setEndedCall(command.endResult, command.endedCall)
    }
}
