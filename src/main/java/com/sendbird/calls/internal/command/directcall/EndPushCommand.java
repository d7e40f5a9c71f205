/*
 * Push that ends a direct call. Its end result is always COMPLETED, set by a field initializer.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class EndPushCommand extends BaseEndPushCommand {
    private final DirectCallEndResult endResult = DirectCallEndResult.COMPLETED;

    public EndPushCommand() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_END);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return endResult;
    }
}
