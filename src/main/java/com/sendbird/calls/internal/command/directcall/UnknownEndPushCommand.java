/*
 * Marks a direct call as ended for an unknown reason. The signaling command and unknown-end type
 * go to the base end command, and getEndResult always returns UNKNOWN.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class UnknownEndPushCommand extends BaseEndPushCommand {
    private final DirectCallEndResult endResult = DirectCallEndResult.UNKNOWN;

    public UnknownEndPushCommand() {
        super(Constants.COMMAND_SIGNALING, Constants.TYPE_UNKNOWN_END);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return  this.endResult;
    }
}
