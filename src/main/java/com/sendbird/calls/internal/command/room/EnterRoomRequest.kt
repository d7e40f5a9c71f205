/*
 * Sends whether the entering participant has audio and video on, as a JSON body with two boolean
 * keys. The path and httpMethod overrides are lateinit and must be set before the request is used,
 * since reading them earlier throws.
 */
package com.sendbird.calls.internal.command.room

import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Respondable
import com.sendbird.calls.internal.command.RoomRequest
import com.google.gson.JsonObject

internal class EnterRoomRequest : RoomRequest(), Respondable<EnterRoomResponse> {
    override lateinit var path: String
    override lateinit var httpMethod: HttpRequestMethod
    override val responseClass = EnterRoomResponse::class.java
    override var isAuthRequired: Boolean = false

    /**
     * Both flags start false, so unless they are changed the body is
     * {"is_audio_on":false,"is_video_on":false}.
     */
    private var audioOn: Boolean = false
    private var videoOn: Boolean = false

    override fun toJson(): String {
        val jsonObject = JsonObject().apply {
            addProperty("is_audio_on", audioOn)
            addProperty("is_video_on", videoOn)
        }
        return CommandFactory.gson.toJson(jsonObject)
    }
}
