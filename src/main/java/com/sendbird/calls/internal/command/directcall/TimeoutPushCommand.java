/*
 * Marks a direct call as ended by timeout, passing the signaling command and timeout type to the
 * base end command; getEndResult always returns TIMED_OUT.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class TimeoutPushCommand extends BaseEndPushCommand {
    private final DirectCallEndResult endResult = DirectCallEndResult.TIMED_OUT;

    public TimeoutPushCommand() {
        super(Constants.COMMAND_SIGNALING, Constants.TYPE_TIMEOUT);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return this.endResult;
    }
}
