/*
 * Only exposes roomId, which its type keeps non-null for every implementer.
 */
package com.sendbird.calls

/**
 * A room a user can be invited to.
 */
interface Room {
    val roomId: String
}
