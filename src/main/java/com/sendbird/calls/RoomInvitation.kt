package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.command.room.RoomAcceptedInvitationRequest
import com.sendbird.calls.internal.command.room.RoomCanceledInvitationRequest
import com.sendbird.calls.internal.command.room.RoomDeclinedInvitationRequest

/**
 * Keeps the id, both users and the room; the command sender stays private.
 */
public class RoomInvitation internal constructor(roomInvitationId: String, inviter: User, invitee: User, room: Room, commandSender: CommandSender) {
    public val roomInvitationId: String = roomInvitationId
    public val inviter: User = inviter
    public val invitee: User = invitee
    public val room: Room = room
    private val commandSender: CommandSender = commandSender

    /**
     * The invitee accepts; the handler hears the server's answer.
     */
    public fun accept(handler: CompletionHandler?) =
        commandSender.send(RoomAcceptedInvitationRequest(room.roomId, inviter.userId), RoomInvitationAcceptCallback().also { it.handler = handler })

    public fun decline(handler: CompletionHandler?) =
        commandSender.send(RoomDeclinedInvitationRequest(room.roomId, inviter.userId), RoomInvitationDeclineCallback().also { it.handler = handler })

    /**
     * The inviter takes the invitation back.
     */
    public fun cancel(handler: CompletionHandler?) =
        commandSender.send(RoomCanceledInvitationRequest(room.roomId, invitee.userId), RoomInvitationCancelCallback().also { it.handler = handler })
}
