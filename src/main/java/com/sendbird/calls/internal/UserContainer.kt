/*
 * Read-only view of currentUser, which may be null, so readers must handle that case.
 */
package com.sendbird.calls.internal

import com.sendbird.calls.User

/**
 * Whoever knows the authenticated user.
 */
internal interface UserContainer {
    val currentUser: User?
}
