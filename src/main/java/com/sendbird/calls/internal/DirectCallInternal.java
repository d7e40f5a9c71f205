/*
 * Extends the public DirectCall with hooks used inside the library. Audio device changes are
 * pushed in, incoming commands are handed over, and server snapshots are applied. Work can be
 * queued onto the call's event loop, and liveness and connection state can be queried.
 */
package com.sendbird.calls.internal;

import com.sendbird.calls.AudioDevice;
import com.sendbird.calls.DirectCall;
import com.sendbird.calls.internal.command.Command;
import com.sendbird.calls.internal.model.DirectCallSnapshot;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface DirectCallInternal extends DirectCall {
    void onAudioDeviceChanged(AudioDevice currentAudioDevice, Set<? extends AudioDevice> availableAudioDevices);

    void handleCommand(Command command);

    /**
     * Replaces or merges call state from a snapshot object.
     */
    void applySnapshot(DirectCallSnapshot snapshot);

    /**
     * The block receives this call once the work queued before it has run.
     */
    void runOnEventLoop(Function1<? super DirectCallInternal, Unit> block);

    boolean isAlive();

    boolean isConnected();
}
