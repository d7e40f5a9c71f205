/*
 * Represents the push saying another device accepted the call, and can be built with or without a
 * call id.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallPushCommand

internal class OtherDeviceAcceptedPushCommand : DirectCallPushCommand {

    constructor() : super(
        Constants.COMMAND_DIRECT_CALL,
        Constants.TYPE_OTHER_DEVICE_ACCEPTED
    )

    constructor(callId: String) : super(
        Constants.COMMAND_DIRECT_CALL,
        Constants.TYPE_OTHER_DEVICE_ACCEPTED
    ) {
        // Assigned after the super call because the parent constructor takes only the command and
        // type.
        this.callId = callId
    }
}
