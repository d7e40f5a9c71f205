package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallPushCommand

/**
 * Tells the caller that the callee's device received the dial.
 */
internal class DialReceivedPushCommand : DirectCallPushCommand(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_DIAL_RECEIVED)
