/*
 * Maps SendBirdException error codes to readable messages, grouped by area such as dialing, HTTP
 * requests, recording, screen share, rooms and hold. getMessage reuses getMessageWithParam with an
 * empty parameter text. Only the two invalid-parameter codes insert that text into their message.
 * SendBirdException's factories call these lookups to build their messages.
 */
package com.sendbird.calls

/**
 * An object that provides the messages of [SendBirdException] error codes.
 */
object SendBirdError {
    /**
     * With no parameter text, codes 1800300 and 1800301 produce messages with an empty slot; for
     * example, getMessage(1800300) returns " is an invalid or empty value."
     */
    fun getMessage(code: Int): String {
        return getMessageWithParam(code, "")
    }
    /**
     * The lookup is a single when over the code, and each code appears once, so the order of the
     * branches does not change the result. Codes that are not listed, such as 1800201 or 1800703,
     * return an empty string; fromCodeAndMessage treats that as having no table message.
     */
    fun getMessageWithParam(code: Int, invalidParameter: String): String {
        return when (code) {
            // Dial
            1800100 -> "Call canceled before receiving a callback."
            1800101 -> "The caller can't dial their own user ID."
            // HTTP request
            1800200 -> "The http request failed."
            // Recording error code
            1800610 -> "A call isn’t connected yet therefore can’t start media recording."
            1800611 -> "A wrong recording type is selected in an audio call."
            1800612 -> "An ongoing recording session is already in progress."
            1800613 -> "Couldn't open a recording file due to an error."
            1800614 -> "Couldn't start a recording session due to an error."
            1800615 -> "Coudln't stop a recording session due to an error."
            1800616 -> "The operating system version doesn't support media recording."
            // Hold
            1800631 -> "Screen sharing or any other actions that need media streaming as well as capturing screen aren't allowed while a call is on hold."
            // Request and response
            1800203 -> "The request failed to receive a response due to timeout."
            1800204 -> "The request failed because the websocket connection is lost."
            // Used by RoomListQueryNextUnexpected when a room list response is not a
            // RoomListResponse.
            1800205 -> "The response contains an unexpected object type of data."
            // Used by RoomListQueryNextInProgress.
            1800206 -> "The previous query is still in progress."
            1800207 -> "An internal server error has occurred."
            1800208 -> "The data format of the response is invalid."
            // Invalid function parameter
            1800300 -> "$invalidParameter is an invalid or empty value."
            1800301 -> "The data type of $invalidParameter is invalid."
            // Uninitialized or unauthenticated access
            1800302 -> "SendBirdCall instance not initialized."
            1800303 -> "The user is not authenticated."
            // Change camera
            1800400 -> "Camera is already switching."
            1800401 -> "A camera switch error has occurred."
            1800402 -> "An error occurred while changing audio device."
            // Capture video
            1800600 -> "Capturing a video view isn't allowed while on an audio call."
            1800601 -> "A video view isn't ready to be captured."
            1800602 -> "A video call isn't connected yet therefore can't capture a video view."
            1800603 -> "An error occurred while getting an image form the video stream."
            // Screen share
            1800620 -> "Screen share is restricted from audio calls."
            1800621 -> "A call isn't connected yet, but the request for screen share has been made."
            1800622 -> "The user is trying to share the screen while the previous request is still in progress."
            1800623 -> "Screen share doesn't exist but the request to stop sharing the screen has beem made."
            1800624 -> "The operating system version doesn't support screen share."
            // Room
            1800700 -> "The participant is trying to enter the same room they're already in."
            1800701 -> "The participant is trying to enter the room while the previous request is still in progress."
            1800702 -> "The participant is not in the room and the request can't be processed."
            1800704 -> "Couldn't establish a connection to send media streaming."
            1800705 -> "Couldn't establish a connection to receive media streaming."
            1800706 -> "The local participant exited the room due to lost connection."
            // Put a live call on hold
            1800801 -> "The call is already on hold. "
            1800802 -> "A local user cannot remove a hold from a call that the user had not put on hold. "
            1800803 -> "The active call is in progress. Cannot remove a hold from another call while there is an active call."
            else -> ""
        }
    }
}
