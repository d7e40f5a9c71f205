/*
 * A pass-through state: on entry it dispatches a RINGING event and moves to closing at once, so it
 * never waits for any event.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.DirectCallImpl

internal class DirectCallCanceledState : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        context.directCall.dispatchSimpleEvent(DirectCallImpl.DirectCallEventType.RINGING)
        context.changeState(DirectCallClosingState())
    }

    override fun onDestroy(context: DirectCallStateManager) {}
}
