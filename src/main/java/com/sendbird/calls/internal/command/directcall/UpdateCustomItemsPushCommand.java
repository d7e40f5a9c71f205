/*
 * Pushes a custom-item update for a direct call under the media-status command. The affected_at,
 * custom_items and updated keys fill the fields, which are exposed through plain getters.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public final class UpdateCustomItemsPushCommand extends DirectCallPushCommand {
    /**
     * As a primitive long this reads 0 when the key is missing, while the map and list stay null.
     */
    @SerializedName("affected_at")
    private long affectedAt;
    @SerializedName("custom_items")
    private Map<String, String> customItems;
    @SerializedName("updated")
    private List<String> updated;

    public UpdateCustomItemsPushCommand() {
        super(Constants.COMMAND_MEDIA_STATUS, Constants.TYPE_UPDATE_CUSTOM_ITEMS);
    }

    public final long getAffectedAt() {
        return this.affectedAt;
    }

    public final Map<String, String> getCustomItems() {
        return this.customItems;
    }

    public final List<String> getUpdated() {
        return this.updated;
    }
}
