/*
 * As a fun interface, callers may pass a lambda such as { e -> }.
 */
package com.sendbird.calls.handler

import com.sendbird.calls.SendBirdException

/**
 * Told once when an action finishes; e is null on success.
 */
fun interface CompletionHandler {
    fun onResult(e: SendBirdException?)
}
