/*
 * Describes the direct-call end command; its only own addition is marking the end result as
 * COMPLETED.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.internal.command.Constants

internal class EndRequest(callId: String) : BaseEndRequest(
    Constants.COMMAND_DIRECT_CALL,
    Constants.TYPE_END,
    callId
) {
    override val endResult: DirectCallEndResult = DirectCallEndResult.COMPLETED
}
