/*
 * Internal command pairing a call id with a snapshot that may be null.
 */
package com.sendbird.calls.internal.command

import com.sendbird.calls.internal.model.DirectCallSnapshot

internal class DirectCallSnapshotCommand(
    val callId: String,
    val snapshot: DirectCallSnapshot?
) : InternalCommand
