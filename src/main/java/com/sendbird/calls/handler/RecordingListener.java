/*
 * Callbacks for the start and stop of a recording on a direct call. The start callback reports its
 * error as a String, while the stop callback uses a SendBirdException.
 */
package com.sendbird.calls.handler;

import com.sendbird.calls.DirectCall;
import com.sendbird.calls.RecordingOptions;
import com.sendbird.calls.SendBirdException;

public interface RecordingListener {
    void onRecordingStarted(DirectCall call, String recordingId, RecordingOptions options, String error);

    void onRecordingStopped(DirectCall call, String recordingId, SendBirdException e);
}
