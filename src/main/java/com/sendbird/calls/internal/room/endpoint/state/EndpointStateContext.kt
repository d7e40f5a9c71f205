/*
 * Holds the current endpoint state and runs state work on one background thread. Close and connect
 * calls are posted to that thread and forwarded to whichever state is current. setState swaps the
 * state and immediately runs its onCreate. On failure the context resets to idle, renews the peer
 * connection client and, after a randomized delay, asks the current state to connect again as a
 * reconnect.
 */
package com.sendbird.calls.internal.room.endpoint.state

import com.sendbird.calls.internal.room.RoomContext
import com.sendbird.calls.internal.room.endpoint.Endpoint
import com.sendbird.calls.internal.util.Logger
import com.sendbird.calls.internal.util.runDelayed
import java.util.concurrent.Executors

internal class EndpointStateContext(
    val endpoint: Endpoint,
    val roomContext: RoomContext
) {

    var state: EndpointState = EndpointIdleState(this)
        private set

    /**
     * A single thread runs posted tasks one at a time, in the order they were posted, so states
     * see events in sequence.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun close(shouldDeleteEndpoint: Boolean) {
        post { state.close(shouldDeleteEndpoint) }
    }

    fun connect() {
        post { state.connect(false) }
    }

    /**
     * Once the executor has been shut down, posted work is silently dropped instead of throwing.
     */
    fun post(runnable: Runnable) {
        if (!executor.isShutdown) {
            executor.execute(runnable)
        }
    }

    fun isConnected(): Boolean {
        return state is EndpointConnectedState
    }

    fun onConnectionFailed() {
        Logger.error("[EndpointStateContext] onConnectionFailed() currentState: ${state.stateName}")
        post {
            setState(EndpointIdleState(this))
            endpoint.renewPeerConnectionClient()
            // The delay is 5000 ms plus a random 0 to 1000 ms, both ends inclusive. For example, a
            // draw of 250 waits 5250 ms.
            val delay = 5000L + (0..1000).random()
            runDelayed(delay) {
                endpoint.connectingHandler?.invoke(endpoint)
                // The retry is posted back onto the executor rather than called directly, so it
                // runs in order with other state work.
                post { state.connect(true) }
            }
        }
    }

    fun setState(value: EndpointState) {
        Logger.verbose("[EndpointStateContext] change state ${state.stateName} >> ${value.stateName}")
        this.state = value
        // onCreate runs synchronously inside setState, so a state that changes state from its
        // onCreate nests one change inside another.
        this.state.onCreate()
    }
}
