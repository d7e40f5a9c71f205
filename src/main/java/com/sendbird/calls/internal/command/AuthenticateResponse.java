/*
 * Gson maps the authentication response JSON into the user, the session token and the stats
 * interval.
 */
package com.sendbird.calls.internal.command;

import com.sendbird.calls.User;
import com.google.gson.annotations.SerializedName;

public final class AuthenticateResponse implements ApiResponse {
    @SerializedName("user")
    private User user;

    @SerializedName("sbcall_session_token")
    private String sessionToken;

    /**
     * Declared as Integer, so a missing stats_interval reads as null rather than 0.
     */
    @SerializedName("stats_interval")
    private Integer statsInterval;

    public final User getUser() {
        return user;
    }

    public final String getSessionToken() {
        return sessionToken;
    }

    public final Integer getStatsInterval() {
        return statsInterval;
    }
}
