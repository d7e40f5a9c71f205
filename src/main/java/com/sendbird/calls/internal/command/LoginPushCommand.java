/*
 * A socket push command whose message id is the empty string set in its constructor.
 */
package com.sendbird.calls.internal.command;

public final class LoginPushCommand implements WebSocketPushCommand {
    private final String token;

    public LoginPushCommand() {
        token = "";
    }

    @Override
    public String getMessageId() {
        return token;
    }
}
