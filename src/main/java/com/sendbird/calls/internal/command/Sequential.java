package com.sendbird.calls.internal.command;

/**
 * Key and number together place a command in its sequence. Direct-call commands use their call id
 * as the key.
 */
public interface Sequential {
    String getSequenceKey();
    int getSequenceNumber();
}
