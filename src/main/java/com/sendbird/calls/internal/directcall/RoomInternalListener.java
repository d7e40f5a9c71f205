/*
 * Single-method callback that hands each received RoomInvitation to its implementer.
 */
package com.sendbird.calls.internal.directcall;

import com.sendbird.calls.RoomInvitation;

public interface RoomInternalListener {
    void onInvitationReceived(RoomInvitation roomInvitation);
}
