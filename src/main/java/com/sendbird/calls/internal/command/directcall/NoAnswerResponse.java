/*
 * Reply form of the no-answer end. It passes the signaling command and no-answer response type to
 * the base end response, and always reports NO_ANSWER as its end result.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class NoAnswerResponse extends BaseEndResponse {
    private final DirectCallEndResult endResult = DirectCallEndResult.NO_ANSWER;

    public NoAnswerResponse() {
        super(Constants.COMMAND_SIGNALING, Constants.TYPE_NO_ANSWER_RESPONSE);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return this.endResult;
    }
}
