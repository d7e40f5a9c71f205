/*
 * Reply counterpart of the unknown end, built with the signaling command and the unknown-end
 * response type; getEndResult always returns UNKNOWN.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class UnknownEndResponse extends BaseEndResponse {
    private final DirectCallEndResult endResult = DirectCallEndResult.UNKNOWN;

    public UnknownEndResponse() {
        super(Constants.COMMAND_SIGNALING, Constants.TYPE_UNKNOWN_END_RESPONSE);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return  this.endResult;
    }
}
