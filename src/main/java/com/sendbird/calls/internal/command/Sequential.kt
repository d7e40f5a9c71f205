/*
 * Declares only the two read-only values an implementer must supply, with no behaviour.
 */
package com.sendbird.calls.internal.command

/**
 * Key and number together place a command in its sequence. Direct-call commands use their call id
 * as the key.
 */
interface Sequential {
    val sequenceKey: String
    val sequenceNumber: Int
}
