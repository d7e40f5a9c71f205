/*
 * Holds the latest RoomObject of a room and reacts to server push commands for it. update replaces
 * the stored object, and onEvent calls it for invitation pushes. An invitation-sent push also
 * sends an acknowledgement through the CommandSender and, when a listener is set, builds a
 * RoomInvitation for it. roomId is taken once from the first object and does not follow later
 * updates.
 */
package com.sendbird.calls.internal.room

import android.content.Context
import com.sendbird.calls.RoomInvitation
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.RoomInvitationPushCommand
import com.sendbird.calls.internal.command.room.RoomReceivedInvitationRequest
import com.sendbird.calls.internal.command.room.event.RoomInvitationSentPushCommand
import com.sendbird.calls.internal.directcall.RoomInternalListener
import com.sendbird.calls.internal.model.room.RoomObject
import com.sendbird.calls.internal.util.Logger

/**
 * A room known from its data and its invitations. Nothing in this version enters a room, so it
 * never holds media and never keeps the socket alive.
 */
internal class RoomImpl(
    context: Context,
    private val commandSender: CommandSender,
    roomObject: RoomObject
) : RoomInternal {
    override val roomId: String = roomObject.roomId
    /**
     * Fixed at false; nothing in this class changes it.
     */
    override val isEntered: Boolean = false

    /**
     * Replaced only through update, so other code can read it but cannot assign it.
     */
    var roomObject: RoomObject = roomObject
        private set

    private var internalListener: RoomInternalListener? = null

    override fun update(roomObject: RoomObject) {
        this.roomObject = roomObject
    }

    override fun setInternalListener(listener: RoomInternalListener?) {
        internalListener = listener
    }

    /**
     * Invitation pushes refresh the room. An invitation sent to this user is acknowledged to the
     * server as received and handed to the listener.
     */
    override fun onEvent(command: Command) {
        Logger.v("[RoomImpl] onEvent(roomId: $roomId, command: ${command.javaClass.simpleName})")
        // A push without a roomObject leaves the stored one unchanged.
        if (command is RoomInvitationPushCommand) command.roomObject?.let(::update)
        if (command is RoomInvitationSentPushCommand) {
            // If the inviter or invitee is missing, handling stops: no acknowledgement is sent and
            // the listener gets no invitation.
            val inviter = command.inviter ?: return
            val invitee = command.invitee ?: return
            // The acknowledgement does not wait for the reply. A failure is only logged and does
            // not stop the listener call below.
            commandSender.send(RoomReceivedInvitationRequest(roomId, inviter.userId)) { _, e ->
                if (e != null) Logger.e("[RoomImpl] RoomReceivedInvitationRequest failed: ${e.message}")
            }
            internalListener?.onInvitationReceived(RoomInvitation(command.messageId, inviter, invitee, this, commandSender))
        }
    }
}
