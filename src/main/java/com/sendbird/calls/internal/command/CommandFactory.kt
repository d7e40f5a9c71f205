/*
 * Turns server JSON, given as text or as a parsed JsonObject, into typed Command objects using one
 * shared Gson instance. parseResponse handles replies to a Request: an error flag wins, then a cmd
 * field routes to parseCmdCommand, and otherwise the request's own responseClass decides.
 * parseCommandFromString and parseCommandFromObject handle pushes, sending objects whose call_type
 * is the room value to parseCallTypeCommand and all others to parseCmdCommand. Both parsers copy
 * envelope fields into the payload and then deserialize the payload alone, choosing the class by
 * cmd and type. Bad or unknown input yields null instead of an exception.
 */
package com.sendbird.calls.internal.command

import com.sendbird.calls.internal.command.directcall.AcceptPushCommand
import com.sendbird.calls.internal.command.directcall.AcceptResponse
import com.sendbird.calls.internal.command.directcall.AliveResponse
import com.sendbird.calls.internal.command.directcall.AnswerPushCommand
import com.sendbird.calls.internal.command.directcall.AudioStatusPushCommand
import com.sendbird.calls.internal.command.directcall.CancelPushCommand
import com.sendbird.calls.internal.command.directcall.CancelResponse
import com.sendbird.calls.internal.command.directcall.CandidatePushCommand
import com.sendbird.calls.internal.command.directcall.ConnectionLostPushCommand
import com.sendbird.calls.internal.command.directcall.ConnectionLostResponse
import com.sendbird.calls.internal.command.directcall.DeclinePushCommand
import com.sendbird.calls.internal.command.directcall.DeclineResponse
import com.sendbird.calls.internal.command.directcall.DeleteCustomItemsPushCommand
import com.sendbird.calls.internal.command.directcall.DialPushCommand
import com.sendbird.calls.internal.command.directcall.DialReceivedPushCommand
import com.sendbird.calls.internal.command.directcall.DialResponse
import com.sendbird.calls.internal.command.directcall.EndPushCommand
import com.sendbird.calls.internal.command.directcall.EndResponse
import com.sendbird.calls.internal.command.directcall.HoldPushCommand
import com.sendbird.calls.internal.command.directcall.HoldResponse
import com.sendbird.calls.internal.command.directcall.NoAnswerPushCommand
import com.sendbird.calls.internal.command.directcall.NoAnswerResponse
import com.sendbird.calls.internal.command.directcall.OfferPushCommand
import com.sendbird.calls.internal.command.directcall.OtherDeviceAcceptedPushCommand
import com.sendbird.calls.internal.command.directcall.RecordingStatusPushCommand
import com.sendbird.calls.internal.command.directcall.RemoveCandidatesPushCommand
import com.sendbird.calls.internal.command.directcall.TimeoutPushCommand
import com.sendbird.calls.internal.command.directcall.TimeoutResponse
import com.sendbird.calls.internal.command.directcall.TurnChangedPushCommand
import com.sendbird.calls.internal.command.directcall.UnknownEndPushCommand
import com.sendbird.calls.internal.command.directcall.UnknownEndResponse
import com.sendbird.calls.internal.command.directcall.UpdateCustomItemsPushCommand
import com.sendbird.calls.internal.command.directcall.VideoStatusPushCommand
import com.sendbird.calls.internal.command.room.RoomDeleteCustomItemsPushCommand
import com.sendbird.calls.internal.command.room.RoomUpdateCustomItemsPushCommand
import com.sendbird.calls.internal.command.room.event.ParticipantAudioStatusChangedPushCommand
import com.sendbird.calls.internal.command.room.event.ParticipantConnectedPushCommand
import com.sendbird.calls.internal.command.room.event.ParticipantDisconnectedPushCommand
import com.sendbird.calls.internal.command.room.event.ParticipantEnteredPushCommand
import com.sendbird.calls.internal.command.room.event.ParticipantExitedPushCommand
import com.sendbird.calls.internal.command.room.event.ParticipantVideoStatusChangedPushCommand
import com.sendbird.calls.internal.command.room.event.RoomDeletedPushCommand
import com.sendbird.calls.internal.command.room.event.RoomInvitationAcceptedPushCommand
import com.sendbird.calls.internal.command.room.event.RoomInvitationCanceledPushCommand
import com.sendbird.calls.internal.command.room.event.RoomInvitationDeclinedPushCommand
import com.sendbird.calls.internal.command.room.event.RoomInvitationReceivedPushCommand
import com.sendbird.calls.internal.command.room.event.RoomInvitationSentPushCommand
import com.sendbird.calls.internal.util.addJsonValue
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Holds only a companion object, so callers use CommandFactory.gson and the parse functions
 * without creating an instance.
 */
internal class CommandFactory {
    companion object {
        /**
         * This one instance is used for all parsing and for every request body.
         */
        val gson = Gson()

        /**
         * Returns null both for text that is not valid JSON and for valid JSON whose top value is
         * not an object, because asJsonObject then throws; for example "[1]" or "42" gives null.
         * The stack trace is printed in either case.
         */
        private fun parseJsonObject(json: String): JsonObject? {
            return try {
                JsonParser.parseString(json).asJsonObject
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Expects version, message_id, call_type, type and payload on the top-level object; if any
         * is absent, get returns null, the chained call throws, and the catch returns null. The
         * payload becomes the object that Gson reads, so a room command class sees the envelope
         * fields next to its own.
         */
        private fun parseCallTypeCommand(obj: JsonObject): Command? {
            try {
                val version = obj.get("version").asInt
                val messageId = obj.get("message_id").asString
                val callType = obj.get("call_type").asString
                val type = obj.get("type").asString
                // The payload is taken by reference from obj, so the fields added below also
                // appear inside the caller's JsonObject.
                val payload = obj.get("payload").asJsonObject ?: JsonObject()

                // Top-level fields are copied into the payload before it is deserialized.
                payload.addJsonValue("version", version)
                payload.addJsonValue("message_id", messageId)
                payload.addJsonValue("call_type", callType)
                payload.addJsonValue("type", type)

                // An unknown type gives null. The custom-items types map to Room classes here,
                // while parseCmdCommand maps the same type values under COMMAND_MEDIA_STATUS to
                // direct-call classes. The route taken therefore decides the class.
                return when (type) {
                    Constants.TYPE_PARTICIPANT_ENTERED -> gson.fromJson(payload, ParticipantEnteredPushCommand::class.java)
                    Constants.TYPE_PARTICIPANT_CONNECTED -> gson.fromJson(payload, ParticipantConnectedPushCommand::class.java)
                    Constants.TYPE_PARTICIPANT_EXITED -> gson.fromJson(payload, ParticipantExitedPushCommand::class.java)
                    Constants.TYPE_PARTICIPANT_AUDIO_STATUS -> gson.fromJson(payload, ParticipantAudioStatusChangedPushCommand::class.java)
                    Constants.TYPE_PARTICIPANT_VIDEO_STATUS -> gson.fromJson(payload, ParticipantVideoStatusChangedPushCommand::class.java)
                    Constants.TYPE_PARTICIPANT_DISCONNECTED -> gson.fromJson(payload, ParticipantDisconnectedPushCommand::class.java)
                    Constants.TYPE_UPDATE_CUSTOM_ITEMS -> gson.fromJson(payload, RoomUpdateCustomItemsPushCommand::class.java)
                    Constants.TYPE_DELETE_CUSTOM_ITEMS -> gson.fromJson(payload, RoomDeleteCustomItemsPushCommand::class.java)
                    Constants.TYPE_ROOM_DELETED -> gson.fromJson(payload, RoomDeletedPushCommand::class.java)
                    Constants.TYPE_ROOM_INVITATION_SENT -> gson.fromJson(payload, RoomInvitationSentPushCommand::class.java)
                    Constants.TYPE_ROOM_INVITATION_CANCELED -> gson.fromJson(payload, RoomInvitationCanceledPushCommand::class.java)
                    Constants.TYPE_ROOM_INVITATION_RECEIVED -> gson.fromJson(payload, RoomInvitationReceivedPushCommand::class.java)
                    Constants.TYPE_ROOM_INVITATION_ACCEPTED -> gson.fromJson(payload, RoomInvitationAcceptedPushCommand::class.java)
                    Constants.TYPE_ROOM_INVITATION_DECLINED -> gson.fromJson(payload, RoomInvitationDeclinedPushCommand::class.java)

                    else -> null
                }
            } catch (e: Exception) {
                // Unlike the other parsers here, this catch prints nothing, so a room push that
                // fails to deserialize leaves no stack trace in the log.
                return null
            }
        }

        /**
         * The order of checks matters: an error reply becomes ErrorResponse even when the request
         * expects another class, and any reply carrying cmd goes to parseCmdCommand without
         * looking at call_type. Only after both does the request pick the class, and a null
         * request or one that is not Respondable gives null. For example, a body with error true
         * yields ErrorResponse, while a body with neither error nor cmd sent for a StatsLogRequest
         * yields a StatsLogResponse.
         */
        fun parseResponse(request: Request?, json: String): Command? {
            val obj = parseJsonObject(json) ?: return null
            try {
                // A non-primitive error value makes asBoolean throw, which the catch turns into
                // null; an error value of false falls through to the other routes.
                if (obj.has("error") && obj.get("error").asBoolean) {
                    return gson.fromJson(obj, ErrorResponse::class.java)
                }
                return if (obj.has("cmd")) {
                    parseCmdCommand(obj)
                } else if (request is Respondable<*>) {
                    // The original text, not obj, is deserialized, so the whole top-level object
                    // maps onto the response class. If the result is not an ApiResponse the cast
                    // throws and the method returns null.
                    gson.fromJson(json, request.responseClass) as ApiResponse?
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Checks login first, then the error flag, and only then reads the envelope, so an object
         * with type login becomes LoginPushCommand even if error is true. Every envelope field has
         * a default, so absent fields never throw here: strings become empty, sequence_number
         * becomes -1, and payload and delivery_info become empty objects. A cmd or type with no
         * matching branch, or any exception, ends at the final return null.
         */
        fun parseCmdCommand(obj: JsonObject): Command? {
            try {
                if (obj.has("type") && "login" == obj.get("type").asString) {
                    // Login and error messages are deserialized from the whole object, not from a
                    // payload.
                    return gson.fromJson(obj, LoginPushCommand::class.java)
                } else if (obj.has("error") && obj.get("error").asBoolean) {
                    return gson.fromJson(obj, ErrorResponse::class.java)
                } else {
                    val requestId = if (obj.has("request_id")) obj.get("request_id").asString else ""
                    val cmd = if (obj.has("cmd")) obj.get("cmd").asString else ""
                    val type = if (obj.has("type")) obj.get("type").asString else ""
                    val messageId = if (obj.has("message_id")) obj.get("message_id").asString else ""
                    // -1 marks an absent sequence number; a message with cmd and type but no
                    // sequence_number puts sequence_number -1 into the payload.
                    val sequenceNumber = if (obj.has("sequence_number")) obj.get("sequence_number").asInt else -1
                    val payload = if (obj.has("payload")) obj.get("payload").asJsonObject else JsonObject()
                    val deliveryInfo = if (obj.has("delivery_info")) obj.get("delivery_info").asJsonObject else JsonObject()
                    // These writes come after the payload was read, so they replace any same-named
                    // keys inside it and also change the payload still held by obj. The command
                    // classes then read request_id, message_id and delivery_info from the payload
                    // as if they were their own fields.
                    payload.addProperty("request_id", requestId)
                    payload.addProperty("message_id", messageId)
                    payload.addProperty("sequence_number", sequenceNumber)
                    payload.add("delivery_info", deliveryInfo)
                    // No when here has an else branch, so an unmatched cmd or type leaves the
                    // block and reaches return null; unlike parseCallTypeCommand, version and type
                    // are not copied into the payload.
                    when (cmd) {
                        // Reply types and push types for the same action are separate constants
                        // with separate classes, for example TYPE_DIAL_RESPONSE gives DialResponse
                        // while TYPE_DIAL gives DialPushCommand.
                        Constants.COMMAND_DIRECT_CALL -> {
                            when (type) {
                                Constants.TYPE_DIAL_RESPONSE -> {
                                    return gson.fromJson(payload, DialResponse::class.java)
                                }
                                Constants.TYPE_DIAL -> {
                                    return gson.fromJson(payload, DialPushCommand::class.java)
                                }
                                Constants.TYPE_DIAL_RECEIVED -> {
                                    return gson.fromJson(payload, DialReceivedPushCommand::class.java)
                                }
                                Constants.TYPE_CANCEL_RESPONSE -> {
                                    return gson.fromJson(payload, CancelResponse::class.java)
                                }
                                Constants.TYPE_CANCEL -> {
                                    return gson.fromJson(payload, CancelPushCommand::class.java)
                                }
                                Constants.TYPE_ACCEPT_RESPONSE -> {
                                    return gson.fromJson(payload, AcceptResponse::class.java)
                                }
                                Constants.TYPE_ACCEPT -> {
                                    return gson.fromJson(payload, AcceptPushCommand::class.java)
                                }
                                Constants.TYPE_OTHER_DEVICE_ACCEPTED -> {
                                    return gson.fromJson(payload, OtherDeviceAcceptedPushCommand::class.java)
                                }
                                Constants.TYPE_DECLINE_RESPONSE -> {
                                    return gson.fromJson(payload, DeclineResponse::class.java)
                                }
                                Constants.TYPE_DECLINE -> {
                                    return gson.fromJson(payload, DeclinePushCommand::class.java)
                                }
                                Constants.TYPE_END_RESPONSE -> {
                                    return gson.fromJson(payload, EndResponse::class.java)
                                }
                                Constants.TYPE_END -> {
                                    return gson.fromJson(payload, EndPushCommand::class.java)
                                }
                                Constants.TYPE_NO_ANSWER_RESPONSE -> {
                                    return gson.fromJson(payload, NoAnswerResponse::class.java)
                                }
                                Constants.TYPE_NO_ANSWER -> {
                                    return gson.fromJson(payload, NoAnswerPushCommand::class.java)
                                }
                                Constants.TYPE_TIMEOUT_RESPONSE -> {
                                    return gson.fromJson(payload, TimeoutResponse::class.java)
                                }
                                Constants.TYPE_TIMEOUT -> {
                                    return gson.fromJson(payload, TimeoutPushCommand::class.java)
                                }
                                Constants.TYPE_CONNECTION_LOST_RESPONSE -> {
                                    return gson.fromJson(payload, ConnectionLostResponse::class.java)
                                }
                                Constants.TYPE_CONNECTION_LOST -> {
                                    return gson.fromJson(payload, ConnectionLostPushCommand::class.java)
                                }
                                Constants.TYPE_UNKNOWN_END_RESPONSE -> {
                                    return gson.fromJson(payload, UnknownEndResponse::class.java)
                                }
                                Constants.TYPE_UNKNOWN_END -> {
                                    return gson.fromJson(payload, UnknownEndPushCommand::class.java)
                                }
                                Constants.TYPE_TURN_CHANGED -> {
                                    return gson.fromJson(payload, TurnChangedPushCommand::class.java)
                                }
                                Constants.TYPE_HOLD_RESPONSE -> {
                                    return gson.fromJson(payload, HoldResponse::class.java)
                                }
                                Constants.TYPE_HOLD -> {
                                    return gson.fromJson(payload, HoldPushCommand::class.java)
                                }
                            }
                        }
                        // Under signaling, TYPE_ALIVE yields AliveResponse, a response class,
                        // while the other four types yield push command classes.
                        Constants.COMMAND_SIGNALING -> {
                            when (type) {
                                Constants.TYPE_OFFER -> {
                                    return gson.fromJson(payload, OfferPushCommand::class.java)
                                }
                                Constants.TYPE_ANSWER -> {
                                    return gson.fromJson(payload, AnswerPushCommand::class.java)
                                }
                                Constants.TYPE_CANDIDATE -> {
                                    return gson.fromJson(payload, CandidatePushCommand::class.java)
                                }
                                Constants.TYPE_REMOVE_CANDIDATES -> {
                                    return gson.fromJson(payload, RemoveCandidatesPushCommand::class.java)
                                }
                                Constants.TYPE_ALIVE -> {
                                    return gson.fromJson(payload, AliveResponse::class.java)
                                }
                            }
                        }
                        // The custom-items types here give the direct-call classes; the same type
                        // values under a room call_type reach parseCallTypeCommand and give the
                        // Room classes instead.
                        Constants.COMMAND_MEDIA_STATUS -> {
                            when (type) {
                                Constants.TYPE_AUDIO_STATUS -> {
                                    return gson.fromJson(payload, AudioStatusPushCommand::class.java)
                                }
                                Constants.TYPE_VIDEO_STATUS -> {
                                    return gson.fromJson(payload, VideoStatusPushCommand::class.java)
                                }
                                Constants.TYPE_UPDATE_CUSTOM_ITEMS -> {
                                    return gson.fromJson(payload, UpdateCustomItemsPushCommand::class.java)
                                }
                                Constants.TYPE_DELETE_CUSTOM_ITEMS -> {
                                    return gson.fromJson(payload, DeleteCustomItemsPushCommand::class.java)
                                }
                                Constants.TYPE_RECORDING_STATUS -> {
                                    return gson.fromJson(payload, RecordingStatusPushCommand::class.java)
                                }
                            }
                        }
                        // Only the log-upload type is handled under the common command; any other
                        // type ends in null.
                        Constants.COMMAND_COMMON -> {
                            when (type) {
                                Constants.TYPE_UPLOAD_LOGS -> {
                                    return gson.fromJson(payload, UploadLogsPushCommand::class.java)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached for an unmatched cmd or type and after any caught exception.
            return null
        }

        /**
         * Objects whose call_type equals Constants.CALL_TYPE_ROOM go to parseCallTypeCommand.
         * All others, including those with no call_type, go to parseCmdCommand.
         */
        fun parseCommandFromObject(jsonObject: JsonObject): Command? {
            // A call_type holding an object, array or JSON null makes asString throw, and the
            // catch returns null; the two parsers it calls also catch their own errors.
            return try {
                if (jsonObject.has("call_type") && jsonObject.get("call_type").asString == Constants.CALL_TYPE_ROOM) {
                    return parseCallTypeCommand(jsonObject)
                } else {
                    parseCmdCommand(jsonObject)
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Same routing as parseCommandFromObject once the text is parsed; invalid JSON or a
         * non-object top value returns null before any routing. No Request is consulted, so a
         * reply body with neither cmd nor a room call_type gives null here.
         */
        fun parseCommandFromString(json: String): Command? {
            val obj = parseJsonObject(json) ?: return null
            return try {
                if (obj.has("call_type") && obj.get("call_type").asString == Constants.CALL_TYPE_ROOM) {
                    return parseCallTypeCommand(obj)
                } else {
                    parseCmdCommand(obj)
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
