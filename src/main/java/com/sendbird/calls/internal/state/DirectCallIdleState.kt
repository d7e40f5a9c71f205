/*
 * Starts a call the local user dials. On entry it creates the peer connection client and sends the
 * dial request for the callee, then waits for the dial acknowledgement. A successful
 * acknowledgement copies the video flag, call id and both users into the call and moves to
 * DirectCallDialingState. A failed one reports the failure and moves to DirectCallEndedState. In
 * both cases the dial handler learns the outcome after the transition is requested.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.handler.DialHandler
import com.sendbird.calls.internal.command.directcall.DialResponse
import com.sendbird.calls.internal.command.directcall.UnknownEndRequest

internal class DirectCallIdleState(
    private val calleeId: String,
    private val dialHandler: DialHandler?
) : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        context.directCall.run {
            createPeerConnectionClient(null)
            sendDialRequest(calleeId)
        }
    }

    override fun onDestroy(context: DirectCallStateManager) {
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
     * The handler gets the call and a null exception on success, or null and the exception on
     * failure. changeState is called before the handler.
     */
    override fun onDialAckReceived(context: DirectCallStateManager, response: DialResponse, exception: SendBirdException?) {
        super.onDialAckReceived(context, response, exception)
        context.directCall.let { directCall ->
            context.changeState(when {
                exception != null -> {
                    directCall.onDialFailed()
                    DirectCallEndedState()
                }
                else -> {
                    directCall.apply {
                        isVideoCall = response.isVideoCall
                        // The call id comes from this response; the end paths here and in other
                        // states send requests only when callId is non-null.
                        callId = response.callId
                        setUsers(response.caller, response.callee)
                    }
                    DirectCallDialingState()
                }
            })
            dialHandler?.onResult(if (exception != null) null else directCall, exception)
        }
    }

    /**
     * Ending before the acknowledgement sends no end request; the call aborts and the dial handler
     * is passed on to DirectCallAbortedState.
     */
    override fun end(context: DirectCallStateManager) {
        super.end(context)
        context.directCall.run {
            abort()
        }
        context.changeState(DirectCallAbortedState(dialHandler))
    }
}
