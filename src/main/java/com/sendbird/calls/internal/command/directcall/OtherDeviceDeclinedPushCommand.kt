/*
 * Wraps a decline response as an internal command and copies its call id once, at construction.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.InternalCommand

internal class OtherDeviceDeclinedPushCommand(val declineResponse: DeclineResponse) : InternalCommand {
    val callId: String = declineResponse.callId
}
