/*
 * Builds the GET request that lists rooms. The constructor fixes the /v1/rooms path and the GET
 * method and keeps the query params and an optional next value. getQueryString turns these into a
 * query string, adding most filters only when they are set, and hands the map to
 * ExtensionsKt.buildQueryString.
 */
package com.sendbird.calls.internal.command.room;

import android.text.TextUtils;

import com.sendbird.calls.Range;
import com.sendbird.calls.RoomListQuery;
import com.sendbird.calls.RoomState;
import com.sendbird.calls.RoomType;
import com.sendbird.calls.internal.command.ApiRequest;
import com.sendbird.calls.internal.command.Respondable;
import com.sendbird.calls.internal.util.ExtensionsKt;

import java.util.HashMap;
import java.util.Map;

public final class RoomListRequest implements ApiRequest, Respondable<RoomListResponse> {
    private RoomListQuery.Params params;
    private String next;
    private String url;
    private HttpRequestMethod httpMethod;
    private boolean authRequired;

    public RoomListRequest(RoomListQuery.Params params, String next) {
        this.params = params;
        this.next = next;
        this.url = "/v1/rooms";
        this.httpMethod = HttpRequestMethod.GET;
    }

    @Override
    public Class getResponseClass() { return RoomListResponse.class; }

    @Override
    public HttpRequestMethod getHttpMethod() {
        return this.httpMethod;
    }

    @Override
    public boolean isAuthRequired() {
        return this.authRequired;
    }

    @Override
    public String getPath() {
        return this.url;
    }

    @Override
    public String getQueryString() {
        Map<String, String> queryParams = new HashMap<>();
        // limit is always sent as a decimal string; type is the only other key present on every
        // call.
        queryParams.put("limit", String.valueOf(params.getLimit()));

        // Empty lists are left out. Non-empty ones are joined with commas.
        if (!params.getUserIds().isEmpty()) {
            queryParams.put("created_by_user_ids", TextUtils.join(",", params.getUserIds()));
        }

        {
            RoomType roomType = params.getRoomType();
            // A null type, or one whose string form is null, falls back to all, so the map always
            // holds a type.
            String type = roomType != null && roomType.getAsString() != null ? roomType.getAsString() : "all";
            queryParams.put("type", type);
        }

        {
            RoomState roomState = params.getRoomState();
            // state is left out entirely when no room state is set.
            if (roomState != null) {
                queryParams.put("state", roomState.getAsString());
            }
        }

        {
            Range range = params.getCreatedRange();
            if (range != null) {
                if (range.getFrom() != null) {
                    queryParams.put("created_at_start_date", String.valueOf(range.getFrom().longValue()));
                }
                if (range.getTo() != null) {
                    long rangeTo = range.getTo().longValue();
                    // The end date is sent one higher than given, so 1000 becomes 1001.
                    // Long.MAX_VALUE is kept as it is, because adding one would overflow to
                    // Long.MIN_VALUE.
                    queryParams.put("created_at_end_date", String.valueOf(rangeTo != Long.MAX_VALUE ? rangeTo + 1 : rangeTo));
                }
            }
        }

        {
            // The updated range maps to the current_participant_range_gte and
            // current_participant_range_lte keys, with both bounds passed unchanged, unlike the
            // created range.
            Range range = params.getUpdatedRange();
            if (range != null) {
                if (range.getFrom() != null) {
                    queryParams.put("current_participant_range_gte", String.valueOf(range.getFrom().longValue()));
                }
                if (range.getTo() != null) {
                    queryParams.put("current_participant_range_lte", String.valueOf(range.getTo().longValue()));
                }
            }
        }

        if (!params.getCustomTypes().isEmpty()) {
            queryParams.put("custom_types", TextUtils.join(",", params.getCustomTypes()));
        }

        // A non-null next value is passed as it is, even when it is empty.
        if (this.next != null) {
            queryParams.put("next", this.next);
        }

        // HashMap gives no fixed key order, so the order of pairs in the result depends on
        // buildQueryString.
        return ExtensionsKt.buildQueryString(queryParams);
    }
}
