/*
 * Runs a direct call from the moment both sides agree to talk until the WebRTC peer connection
 * comes up. On entry it starts the connection timer and announces ESTABLISHED. The outgoing side
 * then creates an offer, and the incoming side applies the offer it was handed. Two flags record
 * whether a remote offer or answer has been seen, and the connection-timeout handler uses them to
 * pick a timeout reason. A connected peer connection leads to DirectCallConnectedState, while
 * ending, an unknown end, a pushed end or a timeout all lead to DirectCallClosingState.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.internal.command.directcall.AnswerPushCommand
import com.sendbird.calls.internal.command.directcall.BaseEndPushCommand
import com.sendbird.calls.internal.command.directcall.EndRequest
import com.sendbird.calls.internal.command.directcall.OfferPushCommand
import com.sendbird.calls.internal.command.directcall.TimeoutRequest
import com.sendbird.calls.internal.command.directcall.UnknownEndRequest
import com.sendbird.calls.internal.util.decodeSdp
import org.webrtc.SessionDescription

internal class DirectCallEstablishedState(
    private val outgoing: Boolean,
    private val offerCommand: OfferPushCommand?
) : DirectCallState() {

    /**
     * True from construction whenever an offer command was passed in, even before its SDP is
     * decoded or if decoding fails; otherwise only a decoded offer sets it.
     */
    private var offerReceived = offerCommand != null
    /**
     * Set as soon as an answer arrives, before its SDP is decoded, so even an answer with a null
     * SDP counts as received.
     */
    private var answerReceived = false

    override val stateName: String
        get() = javaClass.simpleName

    override fun onCreate(context: DirectCallStateManager) {
        // Started before any offer work, so the whole offer/answer exchange counts toward the
        // connection timeout.
        context.startConnectionTimer()
        val directCall = context.directCall
        directCall.dispatchSimpleEvent(DirectCallImpl.DirectCallEventType.ESTABLISHED)
        // Only the outgoing side creates the offer. An incoming call with a null offerCommand
        // applies nothing here and waits for onOfferReceived.
        if (outgoing) {
            directCall.createOffer(false)
        } else {
            directCall.handleReceivedOffer(offerCommand)
        }
    }

    override fun onDestroy(context: DirectCallStateManager) {
    }

    /**
     * Offers arriving after entry are applied the same way as the one passed to the constructor.
     */
    override fun onOfferReceived(context: DirectCallStateManager, command: OfferPushCommand) {
        super.onOfferReceived(context, command)
        context.directCall.handleReceivedOffer(command)
    }

    /**
     * Returns without effect when the command or its SDP is null, or when decoding yields null.
     * Only a decoded offer sets offerReceived, updates the start time and becomes the remote
     * description for the command's peer connection id.
     */
    private fun DirectCallImpl.handleReceivedOffer(command: OfferPushCommand?) {
        val sdp = command?.sdp ?: return
        sdp.decodeSdp { decodedSdp ->
            decodedSdp ?: return@decodeSdp
            offerReceived = true
            updateStartedAt()
            setRemoteDescription(SessionDescription.Type.OFFER, decodedSdp, command.peerConnectionId)
        }
    }

    override fun onAnswerReceived(context: DirectCallStateManager, command: AnswerPushCommand) {
        super.onAnswerReceived(context, command)
        answerReceived = true
        val directCall = context.directCall
        directCall.updateStartedAt()
        // A null SDP skips setting the remote description, but answerReceived and the start time
        // are already updated.
        command.sdp?.let {
            it.decodeSdp { decodedSdp ->
                directCall.setRemoteDescription(SessionDescription.Type.ANSWER, decodedSdp, command.peerConnectionId)
            }
        }
    }

    /**
     * Sends UnknownEndRequest only when a call id exists, and closes either way.
     */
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
        // Passes false, while DirectCallReconnectingState passes true for the same transition.
        context.changeState(DirectCallConnectedState(false))
    }

    override fun onConnectionTimeout(context: DirectCallStateManager) {
        super.onConnectionTimeout(context)
        context.directCall.run {
            callId?.let {
                // If neither remote SDP was seen, the reason names what this side was waiting for:
                // outgoing gives ANSWER_NOT_RECEIVED and incoming gives OFFER_NOT_RECEIVED. If
                // either flag is set, the reason is WEBRTC_NOT_CONNECTED. An incoming call built
                // with an offerCommand starts with offerReceived true, so it reports
                // WEBRTC_NOT_CONNECTED.
                val request = if (offerReceived.not() && answerReceived.not()) {
                    TimeoutRequest(it, if (outgoing) {
                        TimeoutRequest.Reason.ANSWER_NOT_RECEIVED
                    } else {
                        TimeoutRequest.Reason.OFFER_NOT_RECEIVED
                    })
                } else {
                    TimeoutRequest(it, TimeoutRequest.Reason.WEBRTC_NOT_CONNECTED)
                }
                sendBaseEndRequest(request)
            }
        }
        // Closes even when there was no call id and no request was sent.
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

    /**
     * The base class has already stored the end result and ended call; this state only moves to
     * closing.
     */
    override fun onEndReceived(context: DirectCallStateManager, command: BaseEndPushCommand) {
        super.onEndReceived(context, command)
        context.changeState(DirectCallClosingState())
    }
}
