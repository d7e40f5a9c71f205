/*
 * Handles a call whose peer connection dropped and is being re-established. Entry starts a
 * 30-second state timer, plays the reconnecting sound and dispatches RECONNECTING. It then applies
 * any offer passed in, and later offers are applied the same way. Leaving stops the timer and the
 * sound. A reconnected peer connection returns to DirectCallConnectedState with true; a timeout
 * sends ConnectionLostRequest, and ending or a pushed end moves to DirectCallClosingState.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.internal.command.directcall.BaseEndPushCommand
import com.sendbird.calls.internal.command.directcall.ConnectionLostRequest
import com.sendbird.calls.internal.command.directcall.EndRequest
import com.sendbird.calls.internal.command.directcall.OfferPushCommand
import com.sendbird.calls.internal.command.directcall.UnknownEndRequest
import com.sendbird.calls.internal.util.decodeSdp
import org.webrtc.SessionDescription

internal class DirectCallReconnectingState(val offerCommand: OfferPushCommand?) : DirectCallState() {

    override val stateName: String
        get() = javaClass.simpleName

    init {
        // 30 * 1000 = 30000 ms, replacing the base default of 60000 ms. It is set in init, so the
        // value is in place before onCreate starts the timer.
        timeoutMillis = 30L * 1000L
    }

    override fun onCreate(context: DirectCallStateManager) {
        context.startStateTimer(timeoutMillis)
        context.directCall.startSound(SendBirdCall.SoundType.RECONNECTING)
        context.directCall.dispatchSimpleEvent(DirectCallImpl.DirectCallEventType.RECONNECTING)
        // With a null command or SDP nothing is applied, and the state waits for onOfferReceived.
        offerCommand?.sdp?.let {
            it.decodeSdp { decodedSdp ->
                context.directCall.setRemoteDescription(SessionDescription.Type.OFFER, decodedSdp, offerCommand.peerConnectionId)
            }
        }
    }

    /**
     * Undoes what onCreate started, whichever transition leaves the state.
     */
    override fun onDestroy(context: DirectCallStateManager) {
        context.stopStateTimer()
        context.directCall.stopSound(SendBirdCall.SoundType.RECONNECTING)
    }

    /**
     * No flags are tracked here; each decoded offer simply becomes the remote description.
     */
    override fun onOfferReceived(context: DirectCallStateManager, command: OfferPushCommand) {
        super.onOfferReceived(context, command)
        command.sdp?.let {
            it.decodeSdp { decodedSdp ->
                context.directCall.setRemoteDescription(SessionDescription.Type.OFFER, decodedSdp, command.peerConnectionId)
            }
        }
    }

    override fun unknownEnd(context: DirectCallStateManager) {
        super.unknownEnd(context)
        context.directCall.run {
            callId?.let {
                sendBaseEndRequest(UnknownEndRequest(it))
            }
        }
        context.changeState(DirectCallClosingState())
    }

    override fun onPeerConnectionConnected(context: DirectCallStateManager) {
        super.onPeerConnectionConnected(context)
        // Passes true to mark a return from reconnecting.
        context.changeState(DirectCallConnectedState(true))
    }

    /**
     * No reconnection within timeoutMillis: the call reports a lost connection if it has a call
     * id, then closes either way.
     */
    override fun onStateTimeout(context: DirectCallStateManager) {
        super.onStateTimeout(context)
        context.directCall.run {
            callId?.let {
                sendBaseEndRequest(ConnectionLostRequest(it))
            }
        }
        context.changeState(DirectCallClosingState())
    }

    override fun end(context: DirectCallStateManager) {
        super.end(context)
        context.directCall.run {
            callId?.let {
                val request = EndRequest(it)
                sendBaseEndRequest(request)
            }
        }
        context.changeState(DirectCallClosingState())
    }

    override fun onEndReceived(context: DirectCallStateManager, command: BaseEndPushCommand) {
        super.onEndReceived(context, command)
        context.changeState(DirectCallClosingState())
    }
}
