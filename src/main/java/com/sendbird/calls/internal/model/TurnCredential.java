/*
 * TURN relay settings that Gson fills from JSON: a username and password for authentication, the
 * list of TURN server URLs, and a transport policy.
 */
package com.sendbird.calls.internal.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class TurnCredential {

    @SerializedName("password")
    private String password;
    /**
     * Gson maps the transport_policy string onto a TransportPolicy constant; an unrecognised value
     * leaves this null.
     */
    @SerializedName("transport_policy")
    private TransportPolicy transportPolicy;
    @SerializedName("turn_urls")
    private List<String> turnUrls;
    @SerializedName("username")
    private String username;

    public final String getPassword() {
        return this.password;
    }

    public final TransportPolicy getTransportPolicy() {
        return this.transportPolicy;
    }

    /**
     * Returns the deserialized list itself, not a copy.
     */
    public final List<String> getTurnUrls() {
        return this.turnUrls;
    }

    public final String getUsername() {
        return this.username;
    }
}
