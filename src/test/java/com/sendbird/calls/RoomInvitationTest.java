/*
 * Tests room invitations from end to end against the test call server. The remote party invites
 * this user, and the invitation reaches a listener registered under the key "rooms". The user's
 * accept, decline or cancel each finish through a completion handler, and the helpers return its
 * error. invited() covers both ways an invitation can arrive, so each test works whether or not
 * this user's socket takes it. The second test also checks that the invitee cannot cancel, and
 * that an invitation the inviter has canceled can no longer be accepted.
 */
package com.sendbird.calls;

import static com.sendbird.calls.internal.command.Constants.TYPE_ROOM_INVITATION_ACCEPTED;
import static com.sendbird.calls.internal.command.Constants.TYPE_ROOM_INVITATION_DECLINED;
import static com.sendbird.calls.internal.command.Constants.TYPE_ROOM_INVITATION_RECEIVED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sendbird.calls.handler.CompletionHandler;
import com.sendbird.calls.handler.SendBirdCallListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The remote invites this user to a room; accept, decline and cancel go to the server. */
@RunWith(RobolectricTestRunner.class)
public class RoomInvitationTest extends CallServerTestBase {

    /**
     * The listener callback adds to this list while waitFor reads it, so it is a copy-on-write
     * list; invited() takes the oldest entry.
     */
    private final List<RoomInvitation> invitations = new CopyOnWriteArrayList<>();

    /** The remote invites this user, by socket or, offline, by the push data. */
    private RoomInvitation invited() throws InterruptedException {
        SendBirdCall.addListener("rooms", new SendBirdCallListener() {
            @Override
            public void onInvitationReceived(RoomInvitation invitation) {
                invitations.add(invitation);
            }

            @Override
            public void onRinging(DirectCall call) {
            }
        });
        remote.invite(me);
        // A zero timeout polls without waiting. Push data exists only when the invitation could
        // not go out by socket, so null means the listener gets it from the socket instead.
        Map<String, String> data = server.takePush(me, 0);
        if (data != null) SendBirdCall.handleFirebaseMessageData(data);
        waitFor(() -> !invitations.isEmpty());
        // Removing the oldest entry lets a second invited() in the same test return the next
        // invitation.
        return invitations.remove(0);
    }

    private static SendBirdException complete(Consumer<CompletionHandler> action) {
        Result<Void> result = new Result<>();
        // The handler records its exception, and complete returns it; null means the action
        // succeeded, which the tests' assertNull calls rely on.
        action.accept(e -> result.set(null, e));
        waitFor(() -> result.done);
        return result.error;
    }

    @Test
    public void anInvitationReachesTheListenerAndItsAcceptReachesTheInviter() throws Exception {
        RoomInvitation invitation = invited();

        assertEquals(remote.userId, invitation.getInviter().getUserId());
        assertEquals(me, invitation.getInvitee().getUserId());
        String roomId = invitation.getRoom().getRoomId();
        // The SDK itself reports the invitation as received back to the inviter, with the same
        // room id.
        assertEquals(roomId, remote.take(TYPE_ROOM_INVITATION_RECEIVED, 5000).get("room_id").getAsString());
        assertNull(complete(invitation::accept));
        assertEquals(roomId, remote.take(TYPE_ROOM_INVITATION_ACCEPTED, 5000).get("room_id").getAsString());
    }

    @Test
    public void declineReachesTheInviterAndACanceledInvitationOrTheInviteesCancelIsRefused() throws Exception {
        RoomInvitation declined = invited();
        assertNull(complete(declined::decline));
        assertNotNull(remote.take(TYPE_ROOM_INVITATION_DECLINED, 5000));

        RoomInvitation canceled = invited();
        // The invitee's own cancel is refused with this code while the invitation is still open.
        assertEquals(1800208, complete(canceled::cancel).getErrorCode());
        remote.cancelInvitation(canceled.getRoom().getRoomId(), me);
        // Once the inviter has canceled, accepting the same invitation fails with the same code.
        assertEquals(1800208, complete(canceled::accept).getErrorCode());
    }
}
