/*
 * Reports a change in recording status for a direct call under the media-status command. The
 * recording_status key supplies the value, and NONE is the field's starting value before any
 * payload value is applied.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.RecordingStatus;
import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.google.gson.annotations.SerializedName;

public final class RecordingStatusPushCommand extends DirectCallPushCommand {
    @SerializedName("recording_status")
    private final RecordingStatus recordingStatus = RecordingStatus.NONE;

    public RecordingStatusPushCommand() {
        super(Constants.COMMAND_MEDIA_STATUS, Constants.TYPE_RECORDING_STATUS);
    }

    public final RecordingStatus getRecordingStatus() {
        return this.recordingStatus;
    }
}
