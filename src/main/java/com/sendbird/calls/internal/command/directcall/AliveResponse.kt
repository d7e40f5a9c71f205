package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallResponse

/**
 * The server's ack of an AliveRequest, which arrives as a signaling message.
 */
internal class AliveResponse : DirectCallResponse(Constants.COMMAND_SIGNALING, Constants.TYPE_ALIVE)
