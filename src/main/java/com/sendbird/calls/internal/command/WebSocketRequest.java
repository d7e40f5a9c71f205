package com.sendbird.calls.internal.command;

/**
 * A request sent over the socket names its command.
 */
public interface WebSocketRequest extends Request {
    String getCommand();
}
