package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.RoomResponse

/**
 * Public, as the RoomAttachRequest that names it.
 */
class RoomAttachResponse : RoomResponse()
