/*
 * Remembers the ids of push messages already handled, so that EventReceiver can drop repeats. Up
 * to 100 ids are kept in insertion order. They are loaded from PrefManager when a context is given
 * and written back after each non-empty check.
 */
package com.sendbird.calls.internal.client

import android.content.Context
import com.sendbird.calls.internal.util.Logger
import com.sendbird.calls.internal.util.PrefManager
import java.util.Collections
import java.util.LinkedHashSet

class EventDeDuplicator(private val context: Context?) {
    private val messageIds: MutableSet<String>

    companion object {
        private const val MAX_MESSAGE_IDS = 100
    }

    init {
        messageIds = if (context != null) {
            val messageIds = PrefManager.getInstance(context).getMessageIds()
            if (messageIds != null) {
                Collections.synchronizedSet(LinkedHashSet(messageIds))
            } else {
                Collections.synchronizedSet(LinkedHashSet())
            }
        } else {
            Collections.synchronizedSet(LinkedHashSet())
        }
    }

    /**
     * Returns true for an id already seen; otherwise it records the id and returns false. At 100
     * ids the first-inserted one is evicted before adding: the 101st distinct id pushes out the
     * 1st, so the size stays 100. A repeated id is not moved to the end.
     */
    @Synchronized
    fun isProcessed(messageId: String): Boolean {
        Logger.verbose("[EventDeDuplicator] [Start] isProcessed() => mMessageIds(size: " + messageIds.size + ")")
        // An empty id is never recorded or persisted and always counts as new.
        if (messageId.isEmpty()) {
            return false
        }
        val isProcessed = if (messageIds.contains(messageId)) {
            true
        }  else {
            if (messageIds.size >= MAX_MESSAGE_IDS) {
                val firstId = messageIds.iterator().next()
                if (messageIds.remove(firstId)) {
                    Logger.verbose("[EventDeDuplicator] isProcessed() => RemovedFirstMessageId: $firstId")
                }
            }
            messageIds.add(messageId)
            Logger.verbose("[EventDeDuplicator] isProcessed() => AddedMessageId: $messageId")
            false
        }
        context?.let {
            PrefManager.getInstance(it).setMessageIds(messageIds)
        }
        Logger.verbose("[EventDeDuplicator] isProcessed() => $isProcessed")
        Logger.verbose("[EventDeDuplicator] [End] isProcessed() => mMessageIds(size: " + messageIds.size + ")")
        return isProcessed
    }
}
