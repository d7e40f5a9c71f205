package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

/**
 * Whatever the payload holds, this reply always reports DECLINED.
 */
public final class DeclineResponse extends BaseEndResponse {
    private final DirectCallEndResult endResult = DirectCallEndResult.DECLINED;

    public DeclineResponse() {
        super(Constants.Companion.getDirectCallCommand(), Constants.Companion.getDeclineResponseType());
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return endResult;
    }
}
