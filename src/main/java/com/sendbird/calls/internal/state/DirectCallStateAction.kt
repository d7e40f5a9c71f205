/*
 * Every event a direct-call state may handle, each given the DirectCallStateManager it belongs to.
 * They fall into user commands (accept, end, unknownEnd), the other-device accept, state and
 * connection timeouts, peer connection changes, acknowledgements of the dial, accept and end
 * requests, and server pushes carrying offers, answers, accepts and ends. Each acknowledgement
 * callback receives the response together with a nullable SendBirdException, so a failed request
 * and a successful one reach the same method.
 */
package com.sendbird.calls.internal.state

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.command.directcall.AcceptPushCommand
import com.sendbird.calls.internal.command.directcall.AcceptResponse
import com.sendbird.calls.internal.command.directcall.AnswerPushCommand
import com.sendbird.calls.internal.command.directcall.BaseEndPushCommand
import com.sendbird.calls.internal.command.directcall.BaseEndResponse
import com.sendbird.calls.internal.command.directcall.DialResponse
import com.sendbird.calls.internal.command.directcall.OfferPushCommand

internal interface DirectCallStateAction {
    fun accept(context: DirectCallStateManager)
    fun end(context: DirectCallStateManager)
    fun unknownEnd(context: DirectCallStateManager)
    fun onOtherDeviceAccepted(context: DirectCallStateManager)
    fun onStateTimeout(context: DirectCallStateManager)
    fun onConnectionTimeout(context: DirectCallStateManager)
    fun onPeerConnectionConnected(context: DirectCallStateManager)
    fun onPeerConnectionReconnecting(context: DirectCallStateManager)
    fun onPeerConnectionClosed(context: DirectCallStateManager)
    fun onDialAckReceived(context: DirectCallStateManager, response: DialResponse, exception: SendBirdException?)
    fun onAcceptAckReceived(context: DirectCallStateManager, response: AcceptResponse, exception: SendBirdException?)
    fun onEndAckReceived(context: DirectCallStateManager, response: BaseEndResponse, exception: SendBirdException?)
    fun onOfferReceived(context: DirectCallStateManager, command: OfferPushCommand)
    fun onAnswerReceived(context: DirectCallStateManager, command: AnswerPushCommand)
    fun onAcceptReceived(context: DirectCallStateManager, command: AcceptPushCommand)
    fun onEndReceived(context: DirectCallStateManager, command: BaseEndPushCommand)
}
