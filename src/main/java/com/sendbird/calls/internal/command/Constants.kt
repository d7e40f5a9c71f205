/*
 * Holds, in a companion object, the wire strings of command groups, message types and the room
 * call type, plus one counter shared by the whole process. The strings are const vals, so they are
 * compile-time constants that annotations such as the @SerializedName in CallType can use. The
 * message types fall into blocks: direct-call lifecycle, signaling, media status, log upload, and
 * room participant and invitation events. Changing any value changes what goes on the wire, so
 * both ends must agree on it.
 */
package com.sendbird.calls.internal.command

import java.util.concurrent.atomic.AtomicInteger

/**
 * The wire names of every command (cmd), message type (type) and call type, in one place for the
 * SDK and the server it talks to. Replies to a request carry their own type (the request's type
 * plus "_ack"), because the parser takes the first type that matches.
 */
class Constants {
    companion object {
        const val COMMAND_DIRECT_CALL = "direct_call"
        const val COMMAND_SIGNALING = "signaling"
        const val COMMAND_MEDIA_STATUS = "media_status"
        const val COMMAND_CONNECTION = "connection"
        const val COMMAND_COMMON = "common"

        /** The call_type of room messages; they go to the room parser. */
        const val CALL_TYPE_ROOM = "room"

        /**
         * Direct-call lifecycle types. Each request with a reply has a matching _RESPONSE constant
         * whose value is the request value plus "_ack", so dial gives dial_ack and hold gives
         * hold_ack. dial_received, other_device_accepted and turn_changed have no such pair.
         */
        const val TYPE_DIAL = "dial"
        const val TYPE_DIAL_RESPONSE = "dial_ack"
        const val TYPE_DIAL_RECEIVED = "dial_received"
        const val TYPE_ACCEPT = "accept"
        const val TYPE_ACCEPT_RESPONSE = "accept_ack"
        const val TYPE_OTHER_DEVICE_ACCEPTED = "other_device_accepted"
        const val TYPE_CANCEL = "cancel"
        const val TYPE_CANCEL_RESPONSE = "cancel_ack"
        const val TYPE_DECLINE = "decline"
        const val TYPE_DECLINE_RESPONSE = "decline_ack"
        const val TYPE_END = "end"
        const val TYPE_END_RESPONSE = "end_ack"
        const val TYPE_NO_ANSWER = "no_answer"
        const val TYPE_NO_ANSWER_RESPONSE = "no_answer_ack"
        const val TYPE_TIMEOUT = "timeout"
        const val TYPE_TIMEOUT_RESPONSE = "timeout_ack"
        const val TYPE_CONNECTION_LOST = "connection_lost"
        const val TYPE_CONNECTION_LOST_RESPONSE = "connection_lost_ack"
        const val TYPE_UNKNOWN_END = "unknown_end"
        const val TYPE_UNKNOWN_END_RESPONSE = "unknown_end_ack"
        const val TYPE_TURN_CHANGED = "turn_changed"
        const val TYPE_HOLD = "hold"
        const val TYPE_HOLD_RESPONSE = "hold_ack"

        /**
         * Signaling types for the WebRTC offer/answer exchange and ICE candidates; none of them
         * has an _ack counterpart here.
         */
        const val TYPE_OFFER = "offer"
        const val TYPE_ANSWER = "answer"
        const val TYPE_CANDIDATE = "candidate"
        const val TYPE_REMOVE_CANDIDATES = "remove_candidates"
        /** Sent under COMMAND_CONNECTION; the server acks it under COMMAND_SIGNALING. */
        const val TYPE_ALIVE = "alive"
        const val TYPE_CONNECTED = "connected"

        /**
         * Media status types; recording_status sits beside audio and video status, and the
         * custom-item types below share the group.
         */
        const val TYPE_AUDIO_STATUS = "audio_status"
        const val TYPE_VIDEO_STATUS = "video_status"
        const val TYPE_RECORDING_STATUS = "recording_status"
        /** Under COMMAND_MEDIA_STATUS for a direct call, and with CALL_TYPE_ROOM for a room. */
        const val TYPE_UPDATE_CUSTOM_ITEMS = "update_custom_items"
        const val TYPE_DELETE_CUSTOM_ITEMS = "delete_custom_items"

        const val TYPE_UPLOAD_LOGS = "upload_logs"

        /**
         * Room participant and room event types. The invitation values carry no room prefix, so
         * only the ROOM in the constant names, not the values, shows that they belong to rooms.
         */
        const val TYPE_PARTICIPANT_ENTERED = "participant_entered"
        const val TYPE_PARTICIPANT_CONNECTED = "participant_connected"
        const val TYPE_PARTICIPANT_EXITED = "participant_exited"
        const val TYPE_PARTICIPANT_DISCONNECTED = "participant_disconnected"
        const val TYPE_PARTICIPANT_AUDIO_STATUS = "participant_audio_status"
        const val TYPE_PARTICIPANT_VIDEO_STATUS = "participant_video_status"
        const val TYPE_ROOM_DELETED = "room_deleted"
        const val TYPE_ROOM_INVITATION_SENT = "invitation_sent"
        const val TYPE_ROOM_INVITATION_CANCELED = "invitation_canceled"
        const val TYPE_ROOM_INVITATION_RECEIVED = "invitation_received"
        const val TYPE_ROOM_INVITATION_ACCEPTED = "invitation_accepted"
        const val TYPE_ROOM_INVITATION_DECLINED = "invitation_declined"

        /** Peer connections open in this process. */
        val connectionCount = AtomicInteger()
    }
}
