package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallPushCommand

internal class OtherDeviceAcceptedPushCommand : DirectCallPushCommand {

    /**
     * This form leaves the call id unset.
     */
    constructor() : super(
        Constants.directCallCommand(),
        Constants.otherDeviceAcceptedType()
    )

    constructor(callId: String) : super(
        Constants.directCallCommand(),
        Constants.otherDeviceAcceptedType()
    ) {
        // Only this constructor sets the call id.
        super.setCallId(callId)
    }
}
