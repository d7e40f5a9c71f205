package com.sendbird.calls.internal.client;

import com.sendbird.calls.internal.command.Command;
import com.sendbird.calls.internal.command.Request;

import java.util.List;

import callbacks.ResponseCallback;

/**
 * One outbound channel for raw strings, single commands, batches and requests that expect a reply.
 */
public interface CommandSender {
    void sendRaw(String command);

    void sendCommand(Command command);

    void sendBatch(List command);

    /**
     * Only Request commands are paired with a ResponseCallback.
     */
    void send(Request command, ResponseCallback callback);

    void destroy();
}
