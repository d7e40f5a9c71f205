/*
 * Runs once on the way to ended. It stamps the end time, dispatches ENDED, flushes the call
 * summary and moves straight to the ended state.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.DirectCallEndResult
import com.sendbird.calls.DirectCallImpl

internal class DirectCallEndingState : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        val directCall = context.directCall

        directCall.updateEndedAt()
        directCall.dispatchSimpleEvent(DirectCallImpl.DirectCallEventType.ENDED)
        // Stats are sent for every end result except OTHER_DEVICE_ACCEPTED. For a call accepted on
        // another device, the summary is flushed with sendStats false.
        val sendStats = directCall.getEndResult() != DirectCallEndResult.OTHER_DEVICE_ACCEPTED
        directCall.statsManager.flushCallSummary(sendStats)

        context.changeState(DirectCallEndedState())
    }

    override fun onDestroy(context: DirectCallStateManager) {}
}
