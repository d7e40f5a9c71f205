/*
 * Lifecycle status of a PeerConnectionClient, given to it by the factory at creation.
 */
package com.sendbird.calls.internal.pc

/**
 * ACTIVE carries the call, PREPARING is a replacement being connected, INACTIVE is closed.
 */
enum class PeerConnectionClientStatus {
    ACTIVE, PREPARING, INACTIVE
}
