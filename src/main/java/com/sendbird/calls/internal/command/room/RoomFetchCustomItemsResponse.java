/*
 * Room reply holding the custom items from custom_items and the affected_at value. Unlike the
 * update and delete replies, it has no list of changed keys.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.RoomResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class RoomFetchCustomItemsResponse extends RoomResponse {
    @SerializedName("affected_at")
    private long affectedAt;
    @SerializedName("custom_items")
    private Map<String, String> customItems;

    public final long getAffectedAt() {
        return this.affectedAt;
    }

    public final Map<String, String> getCustomItems() {
        return this.customItems;
    }
}
