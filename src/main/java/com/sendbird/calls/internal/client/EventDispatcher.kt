/*
 * Sends each command to every registered listener in registration order, on the dispatching thread
 * and under the list lock. An add from another thread waits until the dispatch finishes.
 */
package com.sendbird.calls.internal.client

import com.sendbird.calls.internal.command.Command

class EventDispatcher {
    private val listeners = mutableListOf<(Command) -> Unit>()

    fun dispatch(command: Command) {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.invoke(command)
            }
        }
    }

    fun addListener(listener: (Command) -> Unit) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }
}
