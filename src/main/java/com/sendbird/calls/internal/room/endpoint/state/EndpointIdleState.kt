/*
 * Starting state of an endpoint: connect moves it to offering, passing on the reconnecting flag,
 * and close moves it straight to closing.
 */
package com.sendbird.calls.internal.room.endpoint.state

internal class EndpointIdleState(private val context: EndpointStateContext) : EndpointState {
    override val stateName: String = EndpointIdleState::class.java.simpleName

    override fun onCreate() {
        super.onCreate()
    }

    override fun close(deleteRemote: Boolean) {
        super.close(deleteRemote)
        context.setState(EndpointClosingState(context, deleteRemote))
    }

    override fun connect(reconnecting: Boolean) {
        super.connect(reconnecting)
        context.setState(EndpointOfferingState(context, reconnecting))
    }
}
