/*
 * Gson-mapped API response that holds a list of command lists under call_signal.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.internal.command.ApiResponse;
import com.sendbird.calls.internal.model.CommandList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CommandListResponse implements ApiResponse {

    /**
     * Starts as an empty list, so an omitted call_signal gives an empty list rather than null.
     */
    @SerializedName("call_signal")
    private final List<CommandList> callSignals = CollectionsKt.emptyList();

    public final List<CommandList> getCallSignals() {
        return callSignals;
    }
}
