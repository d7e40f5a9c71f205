/*
 * One page of direct call logs. It holds a has_next flag and a next value for asking for the
 * following page.
 */
package com.sendbird.calls.internal.command.directcall;

import com.sendbird.calls.DirectCallLog;
import com.sendbird.calls.internal.command.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DirectCallLogListResponse implements ApiResponse {

    @SerializedName("calls")
    private List<DirectCallLog> calls;

    /**
     * Reads false when has_next is absent.
     */
    @SerializedName("has_next")
    private boolean hasNext;

    @SerializedName("next")
    private String next;

    public final List<DirectCallLog> getCalls() {
        return calls;
    }

    public final String getNext() {
        return next;
    }

    public final boolean hasNext() {
        return hasNext;
    }
}
