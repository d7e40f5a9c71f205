/*
 * On entry it stops the connection timer and closes the call. It then waits for the peer
 * connection to report closed before moving to the ending state.
 */
package com.sendbird.calls.internal.state

internal class DirectCallClosingState : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        context.stopConnectionTimer()
        val directCall = context.directCall
        directCall.close()
    }

    override fun onDestroy(context: DirectCallStateManager) {}

    override fun onPeerConnectionClosed(context: DirectCallStateManager) {
        super.onPeerConnectionClosed(context)

        // The ending state is entered only after the peer connection reports closed, not when
        // closing starts.
        context.changeState(DirectCallEndingState())
    }
}
