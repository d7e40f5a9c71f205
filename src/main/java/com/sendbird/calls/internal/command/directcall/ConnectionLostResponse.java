/*
 * Response that ends a direct call. Its end result is always CONNECTION_LOST, set by a field
 * initializer.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class ConnectionLostResponse extends BaseEndResponse {
    private final DirectCallEndResult endResult = DirectCallEndResult.CONNECTION_LOST;

    public ConnectionLostResponse() {
        super(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_CONNECTION_LOST_RESPONSE);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return endResult;
    }
}
