/*
 * Direct-call end command of the unknown-end type, reporting DirectCallEndResult.UNKNOWN.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.internal.command.Constants

internal class UnknownEndRequest(callId: String) : BaseEndRequest(
    Constants.COMMAND_DIRECT_CALL,
    Constants.TYPE_UNKNOWN_END,
    callId
) {
    override val endResult: DirectCallEndResult = DirectCallEndResult.UNKNOWN
}
