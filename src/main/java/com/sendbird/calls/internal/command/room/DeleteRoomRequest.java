/*
 * Describes the delete-room API call. Its path, HTTP method and auth flag come straight from its
 * fields, and DeleteRoomResponse is named as the class of its reply.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.ApiRequest;
import com.sendbird.calls.internal.command.Respondable;

/**
 * Implements ApiRequest directly instead of extending RoomRequest.
 */
public final class DeleteRoomRequest implements ApiRequest, Respondable<DeleteRoomResponse> {
    private String url;
    private HttpRequestMethod httpMethod;
    private boolean authRequired;

    @Override
    public Class<DeleteRoomResponse> getResponseClass() {
        return DeleteRoomResponse.class;
    }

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

    /**
     * The body is always an empty JSON object, whereas RoomFetchCustomItemsRequest sends an empty
     * string.
     */
    @Override
    public String toJson() { return "{}"; }
}
