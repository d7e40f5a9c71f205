package com.sendbird.calls.internal.command;

/**
 * A request sent over the socket names its command and is sent as its JSON.
 */
public interface WebSocketRequest extends Request {
    String getCommand();

    String toJson();
}
