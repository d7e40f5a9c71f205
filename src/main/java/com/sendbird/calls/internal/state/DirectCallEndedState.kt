package com.sendbird.calls.internal.state

/**
 * Final state. It stops the alive timer and sound and overrides no event handlers.
 */
internal class DirectCallEndedState : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        context.getDirectCall().stopAliveTimer()
        context.getDirectCall().stopSound()
    }

    override fun onDestroy(context: DirectCallStateManager) {}
}
