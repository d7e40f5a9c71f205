/*
 * Ends a call by declining it. The payload holds only the call id, and the end result is DECLINED.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.internal.command.Constants

internal class DeclineRequest(
    callId: String
) : BaseEndRequest(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_DECLINE, callId) {

    override val endResult: DirectCallEndResult
        get() = DirectCallEndResult.DECLINED

}
