/*
 * Base class for outgoing signaling requests; it fixes the signaling command and exposes the
 * optional peer connection id.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallRequest

internal abstract class SignalingRequest(
    type: String,
    val peerConnectionId: String?
) : DirectCallRequest(
    Constants.COMMAND_SIGNALING,
    type
)
