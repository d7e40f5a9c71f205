package com.sendbird.calls.internal.command;

import com.sendbird.calls.internal.util.ExtensionsKt;

public final class UnregisterPushTokenRequest implements ApiRequest, Respondable<UnregisterPushTokenResponse> {
    private String requestId;
    private boolean requiresAuth;
    private String userId;
    private String pushToken;

    public UnregisterPushTokenRequest(String userId, String pushToken) {
        this.userId = userId;
        this.pushToken = pushToken;
    }

    @Override
    public Class getResponseClass() {
        return UnregisterPushTokenResponse.class;
    }

    /**
     * This request is always sent as DELETE.
     */
    @Override
    public ApiRequest.HttpRequestMethod getHttpMethod() {
        return ApiRequest.HttpRequestMethod.DELETE;
    }

    @Override
    public boolean isAuthRequired() {
        return requiresAuth;
    }

    /**
     * Only the user id passes through encodePathSegment. The push token is appended unchanged, so it
     * must already be usable as a path segment.
     */
    @Override
    public String getPath() {
        return "/v1/users/" + ExtensionsKt.encodePathSegment(userId) + "/push/fcm_voip/" + pushToken;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }
}
