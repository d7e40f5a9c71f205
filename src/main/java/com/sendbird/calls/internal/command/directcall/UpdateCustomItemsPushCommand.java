package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Update-type push. A missing "affected_at" reads as 0, and a missing map or list reads as null.
 */
public final class UpdateCustomItemsPushCommand extends DirectCallPushCommand {
    @SerializedName("affected_at")
    private long affectedAt;
    @SerializedName("custom_items")
    private Map<String, String> customItems;
    @SerializedName("updated")
    private List<String> updated;

    public UpdateCustomItemsPushCommand() {
        super(Constants.Companion.getUpdateType(), Constants.Companion.getUpdateCustomItemsPushName());
    }

    public final long getAffectedAt() {
        return this.affectedAt;
    }

    /**
     * Raw types. The contents are String to String and String, as the fields declare.
     */
    public final Map getCustomItems() {
        return this.customItems;
    }

    public final List getUpdated() {
        return this.updated;
    }
}
