package com.sendbird.calls.internal.model

/**
 * The server's view of a call, sent after its missed commands when the calls are synced.
 */
class DirectCallSnapshot
