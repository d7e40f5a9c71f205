/*
 * Adds messageId to Command; the socket and FCM push interfaces both inherit it.
 */
package com.sendbird.calls.internal.command

/**
 * Every push command identifies itself by a message id.
 */
interface PushCommand : Command {
    val messageId: String
}
