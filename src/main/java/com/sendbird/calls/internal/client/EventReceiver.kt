/*
 * Takes commands from CommandRouter's executor and forwards them to the EventDispatcher. Internal
 * commands always pass; push commands pass only the first time their message id is seen, as
 * checked and persisted by EventDeDuplicator.
 */
package com.sendbird.calls.internal.client

import android.content.Context
import com.sendbird.calls.internal.command.InternalCommand
import com.sendbird.calls.internal.command.PushCommand
import com.sendbird.calls.internal.util.Logger

class EventReceiver(context: Context, private val eventDispatcher: EventDispatcher) {
    private val deDuplicator = EventDeDuplicator(context)

    fun onInternalCommand(command: InternalCommand) {
        eventDispatcher.dispatch(command)
    }

    fun onPushCommand(command: PushCommand) {
        val messageId = command.messageId
        val isProcessed: Boolean = deDuplicator.isProcessed(messageId)
        if (isProcessed) {
            Logger.verbose("[EventReceiver] onPushCommandReceived() => Ignored")
        } else {
            eventDispatcher.dispatch(command)
        }
    }
}
