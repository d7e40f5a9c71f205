/*
 * Extends RoomResponse through its no-argument constructor and adds nothing, serving only as a
 * reply type.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.RoomResponse

internal class RoomAcceptedInvitationResponse : RoomResponse()
