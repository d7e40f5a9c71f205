/*
 * A lambda may implement it; it receives a list of call logs and an exception, both nullable.
 */
package com.sendbird.calls.handler

import com.sendbird.calls.DirectCallLog
import com.sendbird.calls.SendBirdException

fun interface DirectCallLogListQueryResultHandler {
    fun onResult(callLogs: List<DirectCallLog>?, e: SendBirdException?)
}
