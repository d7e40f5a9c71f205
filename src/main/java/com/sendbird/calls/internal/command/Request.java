/*
 * Marks commands that are identified by a request id.
 */
package com.sendbird.calls.internal.command;

public interface Request extends Command {
    String getRequestId();
}
