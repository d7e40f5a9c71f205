/*
 * Sends commands and takes in incoming ones. It holds the session token and accepts commands that
 * arrive by FCM. It fetches pending commands for a list of call ids and sends requests whose
 * callback gets either a response Command or a SendBirdException. The destroy method tears it
 * down.
 */
package com.sendbird.calls.internal.client;

import com.sendbird.calls.SendBirdException;
import com.sendbird.calls.internal.command.Command;
import com.sendbird.calls.internal.command.Request;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface CommandSender {
    void setSessionToken(String sessionToken);

    void handleFcmCommand(Command command);

    void retrieveCommands(List<String> callIds);

    /**
     * Only Request commands are paired with a response callback.
     */
    void send(Request command, Function2<? super Command, ? super SendBirdException, Unit> callback);

    void destroy();
}
