/*
 * Ends a call by cancelling it. It sends a direct-call cancel command whose payload is only the
 * call id, with the end result CANCELED.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.internal.command.Constants

internal class CancelRequest(callId: String) : BaseEndRequest(
    Constants.COMMAND_DIRECT_CALL,
    Constants.TYPE_CANCEL,
    callId,
) {
    override val endResult: DirectCallEndResult
        get() = DirectCallEndResult.CANCELED

}
