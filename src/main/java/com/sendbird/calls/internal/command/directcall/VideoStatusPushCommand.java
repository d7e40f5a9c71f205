/*
 * Reports whether video is enabled for a direct call under the media-status command. The
 * is_enabled key fills the flag, which reads false when the key is absent.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.google.gson.annotations.SerializedName;

public final class VideoStatusPushCommand extends DirectCallPushCommand {
    @SerializedName("is_enabled")
    private boolean enabled;

    public VideoStatusPushCommand() {
        super(Constants.COMMAND_MEDIA_STATUS, Constants.TYPE_VIDEO_STATUS);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
