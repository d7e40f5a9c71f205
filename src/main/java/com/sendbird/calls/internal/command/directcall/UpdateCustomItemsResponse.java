/*
 * Holds the reply to a custom-item update as a plain ApiResponse rather than a direct-call
 * command, so it carries no command or type. It maps the same three keys as the matching push.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public final class UpdateCustomItemsResponse implements ApiResponse {
    @SerializedName("affected_at")
    private long affectedAt;
    @SerializedName("custom_items")
    private Map<String, String> customItems;
    @SerializedName("updated")
    private List<String> updated;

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
