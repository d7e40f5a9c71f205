/*
 * Media status push for a direct call that carries one is_enabled flag about audio.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.google.gson.annotations.SerializedName;

public final class AudioStatusPushCommand extends DirectCallPushCommand {

    /**
     * Reads false when the JSON omits is_enabled.
     */
    @SerializedName("is_enabled")
    private boolean isEnabled;

    public AudioStatusPushCommand() {
        super(Constants.COMMAND_MEDIA_STATUS, Constants.TYPE_AUDIO_STATUS);
    }

    public final boolean isEnabled() { return isEnabled; }
}
