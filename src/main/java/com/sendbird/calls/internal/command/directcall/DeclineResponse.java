/*
 * Response that ends a direct call. Its end result is always DECLINED, set by a field initializer.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class DeclineResponse extends BaseEndResponse {
    private final DirectCallEndResult endResult = DirectCallEndResult.DECLINED;

    public DeclineResponse() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_DECLINE_RESPONSE);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return endResult;
    }
}
