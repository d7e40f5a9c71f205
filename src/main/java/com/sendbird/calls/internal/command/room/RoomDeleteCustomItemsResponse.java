/*
 * Room reply to a custom-item deletion, using the same keys as the deletion push. affected_at is a
 * long that reads 0 when absent, custom_items is a map and deleted is a list, each null when
 * missing.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.RoomResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public final class RoomDeleteCustomItemsResponse extends RoomResponse {
    @SerializedName("affected_at")
    private long affectedAt;
    @SerializedName("custom_items")
    private Map<String, String> customItems;
    @SerializedName("deleted")
    private List<String> deleted;

    public final long getAffectedAt() {
        return this.affectedAt;
    }

    public final Map<String, String> getCustomItems() {
        return this.customItems;
    }

    public final List<String> getDeleted() {
        return this.deleted;
    }
}
