/*
 * Final endpoint state: entering it reports the closed endpoint to its closed handler.
 */
package com.sendbird.calls.internal.room.endpoint.state

internal class EndpointClosedState(private val context: EndpointStateContext) : EndpointState {
    override val stateName: String = EndpointClosedState::class.java.simpleName

    override fun onCreate() {
        super.onCreate()
        val endpoint = context.endpoint
        endpoint.closedHandler?.invoke(endpoint)
    }
}
