/*
 * A marker reply with no fields; only its class identifies the response.
 */
package com.sendbird.calls.internal.command

internal class RegisterPushTokenResponse : ApiResponse
