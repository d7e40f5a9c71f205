/*
 * Keeps rooms by id and app listeners by identifier, and routes incoming room push commands to the
 * matching room. Rooms created here share roomInternalListener, which forwards each invitation to
 * every registered listener. isAlive reports whether any registered room is entered.
 */
package com.sendbird.calls.internal.room

import android.content.Context
import com.sendbird.calls.Room
import com.sendbird.calls.RoomInvitation
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.handler.SendBirdCallListener
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.client.WebSocketClient
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.RoomPushCommand
import com.sendbird.calls.internal.command.room.event.RoomInvitationSentPushCommand
import com.sendbird.calls.internal.directcall.RoomInternalListener
import com.sendbird.calls.internal.model.room.RoomObject
import com.sendbird.calls.internal.util.Logger
import java.util.concurrent.ConcurrentHashMap

class RoomManager(
    internal val context: Context,
    internal val commandSender: CommandSender
) : WebSocketClient.AliveDelegate, RoomFetchListener {

    /**
     * Adding a listener under an identifier that is already present replaces the earlier listener.
     */
    private val listeners = ConcurrentHashMap<String, SendBirdCallListener>()
    internal val internalRooms = ConcurrentHashMap<String, RoomInternal>()

    internal val roomInternalListener = object : RoomInternalListener {
        override fun onInvitationReceived(invitation: RoomInvitation) {
            // Each listener gets its own task from runOnThreadOption, and the log line runs once
            // per listener.
            for (listener in listeners.values) {
                SendBirdCall.runOnThreadOption {
                    Logger.v("[RoomManager] onInvitationReceived(invitation: $invitation")
                    listener.onInvitationReceived(invitation)
                }
            }
        }
    }

    /**
     * Only an invitation push creates a room. The room is stored before it is returned, so later
     * pushes for that id find it.
     */
    private fun createRoomFromInvitation(command: Command): RoomInternal? {
        if (command is RoomInvitationSentPushCommand) {
            val room = RoomImpl(context, commandSender, command.roomObject)
            room.setInternalListener(roomInternalListener)
            return room.also {
                internalRooms[it.roomId] = it
            }
        }
        return null
    }

    override val isAlive: Boolean
        get() = internalRooms.values.any { it.isEntered }

    /**
     * An existing room is updated in place and returned. Otherwise a new room is registered and
     * then given the shared invitation listener.
     */
    override fun getOrCreateRoom(roomObject: RoomObject): Room {
        return (internalRooms[roomObject.roomId]
            ?.apply { update(roomObject) }
            ?: RoomImpl(context, commandSender, roomObject)
                .apply { internalRooms[roomObject.roomId] = this }
                .apply { setInternalListener(roomInternalListener) })
    }

    fun addListener(identifier: String, listener: SendBirdCallListener) {
        Logger.v("[RoomManager] addListener(identifier: $identifier)")
        listeners[identifier] = listener
    }

    fun removeListener(identifier: String): SendBirdCallListener? {
        Logger.v("[RoomManager] removeListener(identifier: $identifier)")
        return listeners.remove(identifier)
    }

    fun removeAllListeners() {
        Logger.v("[RoomManager] removeAllListeners()")
        // Removing through removeListener logs each identifier. The key view of a
        // ConcurrentHashMap allows removal while it is being iterated.
        listeners.keys.forEach { removeListener(it) }
    }

    fun getEventListener(): (Command) -> Unit = { command ->
        Logger.v("[RoomManager] onEvent(command: ${command::class.java.simpleName})")
        if (command is RoomPushCommand) {
            // A push for an unknown room is dropped unless it is an invitation. In that case the
            // new room also receives the same command.
            val room = internalRooms[command.roomId] ?: createRoomFromInvitation(command)
            room?.onEvent(command)
        }
    }
}
