/*
 * Push that ends a direct call. Its end result is always CANCELED, set by a field initializer.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class CancelPushCommand extends BaseEndPushCommand {
    private final DirectCallEndResult endResult = DirectCallEndResult.CANCELED;

    public CancelPushCommand() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_CANCEL);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return endResult;
    }
}
