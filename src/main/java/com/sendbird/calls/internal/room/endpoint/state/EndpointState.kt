/*
 * Defines the hooks every endpoint state receives. Each default only logs with the state name, so
 * a state overrides just the events it reacts to.
 */
package com.sendbird.calls.internal.room.endpoint.state

import com.sendbird.calls.internal.util.Logger

internal interface EndpointState {

    val stateName: String

    fun onCreate() {
        Logger.verbose("[$stateName] onCreate()")
    }

    fun close(shouldDeleteEndpoint: Boolean) {
        Logger.verbose("[$stateName] close(shouldDeleteEndpoint: $shouldDeleteEndpoint)")
    }

    fun connect(isReconnecting: Boolean) {
        Logger.verbose("[$stateName] connect(isReconnecting: $isReconnecting)")
    }
}
