/*
 * Response that ends a direct call. Its end result is always CANCELED, set by a field initializer.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class CancelResponse extends BaseEndResponse {
    private final DirectCallEndResult endResult = DirectCallEndResult.CANCELED;

    public CancelResponse() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_CANCEL_RESPONSE);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return endResult;
    }
}
