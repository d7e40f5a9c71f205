/*
 * The terminal state: on entry it stops the alive timer and calls stopSound with no argument. It
 * defines no transitions of its own.
 */
package com.sendbird.calls.internal.state

internal class DirectCallEndedState : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        context.directCall.stopAliveTimer()
        context.directCall.stopSound()
    }

    override fun onDestroy(context: DirectCallStateManager) {}
}
