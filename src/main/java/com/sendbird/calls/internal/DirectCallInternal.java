package com.sendbird.calls.internal;

import com.sendbird.calls.AudioDevice;
import com.sendbird.calls.DirectCall;
import com.sendbird.calls.internal.command.Command;
import com.sendbird.calls.internal.model.DirectCallSnapshot;

import java.util.Set;

import results.VoidResult;

import callbacks.ResultCallback;

/**
 * Internal contract layered on DirectCall. It adds event handling, snapshot application and
 * scheduling.
 */
public interface DirectCallInternal extends DirectCall {
    void onAudioDeviceChanged2(AudioDevice currentAudioDevice, Set<? extends AudioDevice> availableAudioDevices);

    void handleCommand(Command command);

    void applySnapshot(DirectCallSnapshot snapshot);

    /**
     * The block receives this call and reports a VoidResult.
     */
    void runOnEventLoop(ResultCallback<? super DirectCallInternal, VoidResult> block);
}
