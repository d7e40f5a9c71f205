/*
 * Handles a dial that was abandoned before the server replied. On entry it tells the dial handler
 * the call failed. When the dial acknowledgement later arrives, it fills the call in from that
 * acknowledgement, cancels the call on the server and ends it.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.DialHandler
import com.sendbird.calls.internal.command.directcall.CancelRequest
import com.sendbird.calls.internal.command.directcall.DialResponse

/**
 * DialResponse가 오면 cancel 요청을 보내고 종료하는 state.
 */
internal class DirectCallAbortedState(
    private val dialHandler: DialHandler?,
) : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        // The handler gets a null call and an error built from a fixed code; with no handler,
        // nothing is reported.
        dialHandler?.onResult(null, SendBirdException.fromCode(1800100))
    }

    override fun onDestroy(context: DirectCallStateManager) {}

    override fun onDialAckReceived(context: DirectCallStateManager, response: DialResponse, e: SendBirdException?) {
        super.onDialAckReceived(context, response, e)

        // Only a successful acknowledgement carries a call id to cancel; on error no request is
        // sent and the call ends anyway.
        if (e == null) {
            val directCall = context.directCall
            directCall.isVideoCall = response.isVideoCall
            directCall.setUsers(response.caller, response.callee)
            directCall.callId = response.callId
            directCall.sendBaseEndRequest(CancelRequest(response.callId))
        }

        // This goes straight to Ended and skips the closing and ending states, so
        // directCall.close() is not called and no ENDED event is dispatched from here.
        context.changeState(DirectCallEndedState())
    }
}
