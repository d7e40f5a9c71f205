/*
 * Releases Sequential commands for one key through its callback, in consecutive sequence-number
 * order starting at 0. Arrivals that are out of order wait in sequenceMap until the gap fills.
 */
package com.sendbird.calls.internal.client

import com.sendbird.calls.internal.command.Sequential
import com.sendbird.calls.internal.util.Logger
import java.util.concurrent.ConcurrentHashMap

class SequenceManager {
    private var callback: ((Sequential) -> Unit)? = null
    private val sequenceMap = ConcurrentHashMap<Int, Sequential>()
    private var lastSequence = -1

    private fun flush() {
        var next: Sequential
        do {
            next = nextSequential() ?: break
            val simpleName = next.javaClass.simpleName
            val sequenceNumber = next.sequenceNumber
            Logger.verbose("[SequenceManager] flush() next: $simpleName, seq: $sequenceNumber")
            getCallback()?.invoke(next)
        } while (next != null)
    }

    @Synchronized
    private fun nextSequential(): Sequential? {
        // Pre-increments to peek at the next number and undoes the increment if it is absent. With
        // 1 stored and lastSequence at -1, it finds no 0 and stays at -1. Once 0 arrives, flush
        // releases 0 and then 1, leaving lastSequence at 1.
        return if (sequenceMap.containsKey(++lastSequence)) {
            sequenceMap[lastSequence]
        } else {
            --lastSequence
            null
        }
    }

    fun getCallback(): ((Sequential) -> Unit)? {
        return callback
    }

    @Synchronized
    fun insert(sequential: Sequential) {
        Logger.verbose("[SequenceManager] id: ${sequential.sequenceKey}, insert: ${sequential.javaClass.simpleName}, seq: ${sequential.sequenceNumber}, lastSeq: $lastSequence")
        // Number -1 skips ordering and is delivered at once. A number at or below lastSequence is
        // stored but never released.
        if (sequential.sequenceNumber == -1) {
            callback?.invoke(sequential)
        } else {
            sequenceMap[sequential.sequenceNumber] = sequential
            flush()
        }
    }

    fun setCallback(callback: ((Sequential) -> Unit)?) {
        this.callback = callback
    }
}
