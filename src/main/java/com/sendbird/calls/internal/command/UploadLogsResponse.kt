/*
 * Implements the ApiResponse interface with no members, so it serves only as a reply type.
 */
package com.sendbird.calls.internal.command

internal class UploadLogsResponse : ApiResponse
