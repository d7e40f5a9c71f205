/*
 * A lambda may implement it; it receives a user and an exception, both nullable.
 */
package com.sendbird.calls.handler

import com.sendbird.calls.SendBirdException
import com.sendbird.calls.User

fun interface AuthenticateHandler {
    fun onResult(user: User?, e: SendBirdException?)
}
