package com.sendbird.calls.internal.model;

import com.google.gson.annotations.SerializedName;

public final class DeliveryInfo {

    // Assigned in the constructor so the value set by Gson is not inlined as a constant
    @SerializedName("type")
    private final String type;

    /**
     * Gson calls this no-arg constructor first, then overwrites type from the JSON key.
     */
    public DeliveryInfo() {
        this.type = "";
    }

    public final String getType() {
        return this.type;
    }
}
