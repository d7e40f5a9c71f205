/*
 * A response that also names the command it belongs to.
 */
package com.sendbird.calls.internal.command;

public interface WebSocketResponse extends Response {
    String getCommand();
}
