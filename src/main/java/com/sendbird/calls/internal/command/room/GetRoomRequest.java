/*
 * Describes the get-room API call on top of RoomRequest. It returns the stored url, HTTP method
 * and auth flag unchanged, and names GetRoomResponse as the reply class.
 */
package com.sendbird.calls.internal.command.room;

import com.sendbird.calls.internal.command.ApiRequest;
import com.sendbird.calls.internal.command.Respondable;
import com.sendbird.calls.internal.command.RoomRequest;

public final class GetRoomRequest extends RoomRequest implements Respondable<GetRoomResponse> {
    private String url;
    private ApiRequest.HttpRequestMethod httpMethod;
    private boolean authRequired;
    /**
     * Serves as the request body through toJson with no change, so a null value stays null.
     */
    private String body;

    @Override
    public Class getResponseClass() { return GetRoomResponse.class; }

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

    @Override
    public String toJson() { return this.body; }
}
