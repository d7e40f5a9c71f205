/*
 * Keeps a bounded in-memory queue of log entries and uploads a filtered, masked batch when
 * flushed. Constructing an instance registers it as Logger.collector, so from then on every Logger
 * call adds an entry whatever the output level. add and flush are both synchronized on the
 * instance, so a flush cannot interleave with a trim.
 */
package com.sendbird.calls.internal.util

import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.command.UploadLogsRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

internal class LogCollector(private val commandSender: CommandSender) {

    private val logs = ConcurrentLinkedQueue<Log>()

    private var overflowed: Boolean = false
    /**
     * With the limit at 500, the 501st add removes the oldest entry and sets overflowed.
     */
    private var maxLogs: Int = 500

    init {
        Logger.collector = this
    }

    @Synchronized
    fun add(logLevel: Logger.LogLevel, message: String) {
        val currentTimeMillis = System.currentTimeMillis()
        val log = Log(currentTimeMillis, logLevel, message)
        // Drop the oldest entry once the queue is full and remember that logs were lost.
        if (logs.size >= maxLogs) {
            overflowed = true
            logs.remove()
        }
        logs.add(log)
    }

    // Uploads the masked logs up to the given level, then clears the queue.
    @Synchronized
    fun flush(logLevel: Logger.LogLevel): List<Log> {
        // Levels are compared by enum order, so flush(WARNING) keeps ERROR and WARNING entries and
        // leaves out INFO, DEBUG and VERBOSE.
        val listToSend: MutableList<Log> = logs.filter { it.level <= logLevel }.toMutableList()
        // also rewrites message on the same Log objects that are still in the queue, so the masked
        // list shares instances with it.
        val maskedLogs = listToSend.map { log -> log.also { it.message = maskLogMessage(it.message) } }
        if (maskedLogs.isNotEmpty()) {
            val uploadLogsRequest = UploadLogsRequest(maskedLogs, overflowed)
            commandSender.send(uploadLogsRequest) { _, e ->
                if (e != null) {
                    Logger.e("[LogCollector] flush($logLevel) => send(uploadLogsRequest) => e: ${e.message}")
                }
            }
        }
        // The whole queue is cleared, including entries above the level, right after send is
        // issued and without waiting for its callback.
        logs.clear()
        overflowed = false
        return maskedLogs
    }

    class Log(val timestamp: Long, val level: Logger.LogLevel, var message: String) {
        /**
         * Each call builds a new SimpleDateFormat in the default locale and time zone.
         */
        override fun toString() = "[${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(timestamp))}][${level}]${message}"
    }
}
