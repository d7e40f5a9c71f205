/*
 * Completes an end-of-call request (cancel, decline, no answer, end, unknown, timeout, connection
 * lost) by feeding a response into the call's state manager. A real reply without error goes
 * straight to handleCommand. Otherwise a local response of the matching type is built, so the
 * state manager still receives an end response along with the error. The class itself serves as
 * the (Command?, SendBirdException?) reply callback.
 */
package com.sendbird.calls

import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.BaseEndRequest
import com.sendbird.calls.internal.command.directcall.BaseEndResponse
import com.sendbird.calls.internal.command.directcall.CancelRequest
import com.sendbird.calls.internal.command.directcall.CancelResponse
import com.sendbird.calls.internal.command.directcall.ConnectionLostRequest
import com.sendbird.calls.internal.command.directcall.ConnectionLostResponse
import com.sendbird.calls.internal.command.directcall.DeclineRequest
import com.sendbird.calls.internal.command.directcall.DeclineResponse
import com.sendbird.calls.internal.command.directcall.EndRequest
import com.sendbird.calls.internal.command.directcall.EndResponse
import com.sendbird.calls.internal.command.directcall.NoAnswerRequest
import com.sendbird.calls.internal.command.directcall.NoAnswerResponse
import com.sendbird.calls.internal.command.directcall.TimeoutRequest
import com.sendbird.calls.internal.command.directcall.TimeoutResponse
import com.sendbird.calls.internal.command.directcall.UnknownEndRequest
import com.sendbird.calls.internal.command.directcall.UnknownEndResponse

internal class EndRequestResponseHandler(
    private val request: BaseEndRequest,
    private val directCall: DirectCallImpl
) : (Command?, SendBirdException?) -> Unit {
    fun handleEndResponse(command: Command?, e: SendBirdException?) {
        // Both a non-null reply and a null error are needed; a reply carrying an error, or a
        // missing reply, takes the fallback path.
        if (command != null && e == null) {
            directCall.stateManager.handleCommand(command)
        } else {
            // No usable reply: build a local response matching the request type
            var response: BaseEndResponse? = null
            // Each of the seven request subclasses maps to its own response type; a BaseEndRequest
            // of any other type leaves response null.
            when (request) {
                is CancelRequest -> response = CancelResponse()
                is DeclineRequest -> response = DeclineResponse()
                is NoAnswerRequest -> response = NoAnswerResponse()
                is EndRequest -> response = EndResponse()
                is UnknownEndRequest -> response = UnknownEndResponse()
                is TimeoutRequest -> response = TimeoutResponse()
                is ConnectionLostRequest -> response = ConnectionLostResponse()
            }
            // The error, which may be null when only the reply was missing, travels with the built
            // response; with no match nothing reaches the state manager.
            response?.let { this.directCall.stateManager.handleCommand(it, e) }
        }
    }

    override fun invoke(command: Command?, e: SendBirdException?) {
        handleEndResponse(command, e)
    }
}
