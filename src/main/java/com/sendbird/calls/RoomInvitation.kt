package com.sendbird.calls

import com.sendbird.calls.internal.client.CommandSender

/**
 * Keeps the id, both users, the room and the command sender, all privately.
 */
public class RoomInvitation internal constructor(roomInvitationId: String, inviter: User, invitee: User, room: Room, commandSender: CommandSender) {
    private val roomInvitationId: String = roomInvitationId
    private val inviter: User = inviter
    private val invitee: User = invitee
    private val room: Room = room
    private val commandSender: CommandSender = commandSender
}
