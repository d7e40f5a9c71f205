/*
 * Direct-call end command for an unanswered call; only its type constant and NO_ANSWER result set
 * it apart.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.internal.command.Constants

internal class NoAnswerRequest(callId: String) : BaseEndRequest(
    Constants.COMMAND_DIRECT_CALL,
    Constants.TYPE_NO_ANSWER,
    callId
) {
    override val endResult: DirectCallEndResult = DirectCallEndResult.NO_ANSWER
}
