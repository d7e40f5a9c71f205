package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

/**
 * Whatever the payload holds, this push always ends the call as CANCELED.
 */
public final class CancelPushCommand extends BaseEndPushCommand {
    private final DirectCallEndResult endResult = DirectCallEndResult.CANCELED;

    public CancelPushCommand() {
        super(Constants.Companion.getDirectCallCommand(), Constants.Companion.getCancelType());
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return endResult;
    }
}
