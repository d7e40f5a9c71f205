/*
 * Abstract base for room API requests. It adds nothing to ApiRequest.
 */
package com.sendbird.calls.internal.command;

public abstract class RoomRequest implements ApiRequest {
}
