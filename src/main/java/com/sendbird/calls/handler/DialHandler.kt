/*
 * A lambda may implement it; it carries a DirectCall and an exception, either possibly null.
 */
package com.sendbird.calls.handler

import com.sendbird.calls.DirectCall
import com.sendbird.calls.SendBirdException

fun interface DialHandler {
    fun onResult(call: DirectCall?, e: SendBirdException?)
}
