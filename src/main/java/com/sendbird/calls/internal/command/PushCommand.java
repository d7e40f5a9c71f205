package com.sendbird.calls.internal.command;

/**
 * Every push command identifies itself by a message id.
 */
public interface PushCommand extends Command {
    String getMessageId();
}
