/*
 * Covers the callee between accepting a call and having a working connection. On entry it prepares
 * client options, the TURN credential and audio. The server's accept acknowledgement or an offer
 * push moves it to the established state. A local end, unknown end, remote end, accept error or
 * connection timeout moves it to closing. Each local ending path sends a request matching its
 * reason, but only when a call id is known.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.command.directcall.AcceptResponse
import com.sendbird.calls.internal.command.directcall.BaseEndPushCommand
import com.sendbird.calls.internal.command.directcall.EndRequest
import com.sendbird.calls.internal.command.directcall.OfferPushCommand
import com.sendbird.calls.internal.command.directcall.TimeoutRequest
import com.sendbird.calls.internal.command.directcall.UnknownEndRequest
import com.sendbird.calls.internal.model.TurnCredential

internal class DirectCallAcceptingState(
    private val turnCredential: TurnCredential?
) : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        val directCall = context.directCall
        directCall.setupClientOptions(directCall.activeClient)
        // The credential may be null and is passed through as given.
        directCall.setTurnCredential(turnCredential)
        directCall.startAudioManager()
    }

    override fun onDestroy(context: DirectCallStateManager) {}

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

    override fun onAcceptAckReceived(
        context: DirectCallStateManager,
        response: AcceptResponse,
        e: SendBirdException?
    ) {
        super.onAcceptAckReceived(context, response, e)

        val state: DirectCallState
        if (e != null) {
            // The ACCEPT_FAILED result is recorded before closing begins, so the ending state
            // reads it when deciding whether to send stats.
            context.directCall.setLocalEndedCall(DirectCallEndResult.ACCEPT_FAILED)
            state = DirectCallClosingState()
        } else {
            // With no offer in hand, the established state is given null. Here the first argument
            // is false, while the dialing side passes true.
            state = DirectCallEstablishedState(false, null)
        }

        context.changeState(state)
    }

    override fun onOfferReceived(
        context: DirectCallStateManager,
        command: OfferPushCommand
    ) {
        super.onOfferReceived(context, command)

        // The pushed offer is handed to the established state, so that state can act on it.
        context.changeState(DirectCallEstablishedState(false, command))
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

    override fun onEndReceived(
        context: DirectCallStateManager,
        command: BaseEndPushCommand
    ) {
        super.onEndReceived(context, command)
        
        // The server already ended the call, so no request is sent and the call only closes
        // locally.
        context.changeState(DirectCallClosingState())
    }

    override fun onConnectionTimeout(context: DirectCallStateManager) {
        super.onConnectionTimeout(context)

        val directCall = context.directCall
        val callId = directCall.callId
        if (callId != null) {
            // A timeout in this state is reported with the reason OFFER_NOT_RECEIVED before the
            // call closes.
            val request = TimeoutRequest(callId, TimeoutRequest.Reason.OFFER_NOT_RECEIVED)
            directCall.sendBaseEndRequest(request)
        }

        context.changeState(DirectCallClosingState())
    }
}
