/*
 * Gson-mapped API reply to a delete of custom items. It holds the deleted keys, the custom_items
 * map and the affected_at time.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public final class DeleteCustomItemsResponse implements ApiResponse {

    /**
     * Both the list and the map stay null when their keys are missing. affectedAt then reads 0.
     */
    @SerializedName("deleted")
    private List<String> deletedKeys;

    @SerializedName("custom_items")
    private Map<String, String> customItems;

    @SerializedName("affected_at")
    private long affectedAt;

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
