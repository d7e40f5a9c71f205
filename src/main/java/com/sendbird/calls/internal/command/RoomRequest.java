package com.sendbird.calls.internal.command;

public abstract class RoomRequest implements ApiRequest {
    @Override
    public String getPayload() {
        return ApiRequest.DefaultImpls.getPayload(this);
    }
}
