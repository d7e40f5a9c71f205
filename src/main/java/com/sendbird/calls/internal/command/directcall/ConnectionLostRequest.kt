/*
 * Ends a call because its connection was lost. It sends a direct-call command whose payload is
 * only the call id, with the end result CONNECTION_LOST.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.internal.command.Constants

internal class ConnectionLostRequest(callId: String) : BaseEndRequest(
    Constants.COMMAND_DIRECT_CALL,
    Constants.TYPE_CONNECTION_LOST,
    callId,
) {
    override val endResult: DirectCallEndResult
        get() = DirectCallEndResult.CONNECTION_LOST

}
