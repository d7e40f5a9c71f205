/*
 * Callback interface that receives DirectCall events: audio device switches, ringing, local mute
 * changes and finished recordings.
 */
package com.sendbird.calls.internal.directcall;

import com.sendbird.calls.AudioDevice;
import com.sendbird.calls.DirectCall;
import com.sendbird.calls.RecordingOptions;
import com.sendbird.calls.SendBirdException;

import java.util.Set;

public interface DirectCallInternalListener {
    /**
     * Passes the newly selected device together with the full set of available devices.
     */
    void onAudioDeviceChanged(DirectCall call, AudioDevice audioDevice, Set<? extends AudioDevice> audioDevices);

    void onCallRinging(DirectCall call);

    void onLocalAudioMuteChanged(DirectCall call, boolean muted);

    /**
     * One call carries the recording id, options, output path and an exception, so the same method
     * reports both outcomes.
     */
    void onCallRecorded(DirectCall call, String recordingId, RecordingOptions recordingOptions, String outputFilePath, SendBirdException sendBirdException);
}
