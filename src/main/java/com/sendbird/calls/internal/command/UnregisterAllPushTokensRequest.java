/*
 * Builds the DELETE request that removes every FCM VoIP push token of one user. Its response is
 * mapped to UnregisterAllPushTokensResponse. The method and path are fixed when the object is
 * built, and the getters only return them.
 */
package com.sendbird.calls.internal.command;

import com.sendbird.calls.internal.util.ExtensionsKt;

public final class UnregisterAllPushTokensRequest implements ApiRequest, Respondable<UnregisterAllPushTokensResponse> {
    private ApiRequest.HttpRequestMethod httpMethod;
    private String requestId;
    private boolean requiresAuth;
    private String path;

    public UnregisterAllPushTokensRequest(String userId) {
        this.httpMethod = ApiRequest.HttpRequestMethod.DELETE;
        // Only the user id passes through encodePathSegment. The path segments before and after it
        // are fixed text.
        this.path = "/v1/users/" + ExtensionsKt.encodePathSegment(userId) + "/push/fcm_voip";
    }

    @Override
    public Class getResponseClass() {
        return UnregisterAllPushTokensResponse.class;
    }

    @Override
    public ApiRequest.HttpRequestMethod getHttpMethod() {
        return httpMethod;
    }

    @Override
    public boolean isAuthRequired() {
        return requiresAuth;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }
}
