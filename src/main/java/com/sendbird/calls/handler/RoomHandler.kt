/*
 * A lambda may implement it; it receives a Room and an exception, each possibly null.
 */
package com.sendbird.calls.handler

import com.sendbird.calls.Room
import com.sendbird.calls.SendBirdException

fun interface RoomHandler {
    fun onResult(room: Room?, e: SendBirdException?)
}
