/*
 * Media status push reporting that custom items of a direct call were deleted. It carries the
 * deleted keys, the custom_items map and the time the change took effect, all filled by Gson.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.Constants;
import com.sendbird.calls.internal.command.DirectCallPushCommand;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public final class DeleteCustomItemsPushCommand extends DirectCallPushCommand {

    /**
     * Stays null rather than empty when the JSON omits the deleted key.
     */
    @SerializedName("deleted")
    private List<String> deletedKeys;

    @SerializedName("custom_items")
    private Map<String, String> customItems;

    /**
     * Reads 0 when affected_at is absent.
     */
    @SerializedName("affected_at")
    private long affectedAt;

    public DeleteCustomItemsPushCommand() {
        super(Constants.COMMAND_MEDIA_STATUS, Constants.TYPE_DELETE_CUSTOM_ITEMS);
    }

    public final long getAffectedAt() {
        return affectedAt;
    }

    public final Map<String, String> getCustomItems() {
        return customItems;
    }

    public final List<String> getDeletedKeys() {
        return deletedKeys;
    }
}
