/*
 * Describes the API call that fetches a room's custom items. Its path, HTTP method and auth flag
 * come from its fields, and RoomFetchCustomItemsResponse is named as the reply class.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.ApiRequest;
import com.sendbird.calls.internal.command.Respondable;
import com.sendbird.calls.internal.command.RoomRequest;

public final class RoomFetchCustomItemsRequest extends RoomRequest implements Respondable<RoomFetchCustomItemsResponse> {
    private String url;
    private ApiRequest.HttpRequestMethod httpMethod;
    private boolean authRequired;

    @Override
    public Class getResponseClass() { return RoomFetchCustomItemsResponse.class; }

    @Override
    public ApiRequest.HttpRequestMethod getHttpMethod() {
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

    /**
     * Always an empty string rather than "{}" as in DeleteRoomRequest, so no JSON body is
     * produced.
     */
    @Override
    public String toJson() { return ""; }
}
