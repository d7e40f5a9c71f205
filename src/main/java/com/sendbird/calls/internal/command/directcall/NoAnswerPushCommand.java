/*
 * Marks a direct call as ended with no answer. The signaling command and no-answer type go to the
 * base end command, and getEndResult always reports NO_ANSWER.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.internal.command.Constants;

public final class NoAnswerPushCommand extends BaseEndPushCommand {
    private final DirectCallEndResult endResult = DirectCallEndResult.NO_ANSWER;

    public NoAnswerPushCommand() {
        super(Constants.COMMAND_SIGNALING, Constants.TYPE_NO_ANSWER);
    }

    @Override
    public DirectCallEndResult getEndResult() {
        return this.endResult;
    }
}
