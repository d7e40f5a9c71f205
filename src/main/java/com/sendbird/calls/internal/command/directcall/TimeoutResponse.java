/*
 * Reply counterpart of the timeout end, built with the signaling command and the timeout response
 * type; its end result is always TIMED_OUT.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class TimeoutResponse extends BaseEndResponse {
    private final DirectCallEndResult endResult = DirectCallEndResult.TIMED_OUT;

    public TimeoutResponse() {
        super(Constants.COMMAND_SIGNALING, Constants.TYPE_TIMEOUT_RESPONSE);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return this.endResult;
    }
}
