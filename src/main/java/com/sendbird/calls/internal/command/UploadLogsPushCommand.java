/*
 * A common push command that asks the client to upload its logs. Gson reads the requested log
 * level from log_level.
 */
package com.sendbird.calls.internal.command;

import com.google.gson.annotations.SerializedName;

public final class UploadLogsPushCommand extends CommonPushCommand {

    @SerializedName("log_level")
    private String logLevel;

    public UploadLogsPushCommand() {
        super(Constants.COMMAND_COMMON, Constants.TYPE_UPLOAD_LOGS);
    }

    public final String getLogLevel() { return logLevel; }
}
