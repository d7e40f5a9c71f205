/*
 * Response that ends a direct call. Its end result is always COMPLETED, set by a field
 * initializer.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class EndResponse extends BaseEndResponse {
    private final DirectCallEndResult endResult = DirectCallEndResult.COMPLETED;

    public EndResponse() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_END_RESPONSE);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return endResult;
    }
}
