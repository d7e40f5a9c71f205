/*
 * Abstract listener that a subclass implements to hear of incoming room invitations and of direct
 * calls that start ringing.
 */
package com.sendbird.calls.handler;

import com.sendbird.calls.DirectCall;
import com.sendbird.calls.RoomInvitation;

public abstract class SendBirdCallListener {
    public abstract void onInvitationReceived(RoomInvitation invitation);

    public abstract void onRinging(DirectCall call);
}
