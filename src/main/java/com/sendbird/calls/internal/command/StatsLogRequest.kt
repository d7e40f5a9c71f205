/*
 * Sends WebRTC statistics as an authenticated POST to /v1/sdk/logs under a fixed log group, with
 * the reply read as StatsLogResponse. toJson starts log_data from the object that the common
 * stat's toJsonObject returns and adds audio and video objects only when those stats are present.
 * A call with audio but no video therefore sends log_data with an audio key and no video key.
 */
package com.sendbird.calls.internal.command

import com.sendbird.calls.internal.model.AudioStat
import com.sendbird.calls.internal.model.CommonStat
import com.sendbird.calls.internal.model.VideoStat
import com.google.gson.JsonObject

internal class StatsLogRequest(private val commonStat: CommonStat, private val audioStat: AudioStat?, private val videoStat: VideoStat?) : ApiRequest, Respondable<StatsLogResponse> {
    override val path: String = "/v1/sdk/logs"

    override val httpMethod = ApiRequest.HttpRequestMethod.POST

    override val isAuthRequired = true

    override val responseClass = StatsLogResponse::class.java

    override fun toJson(): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("log_group", "sdk_webrtc_statistics_v1.1")
        val logDataJsonObject = commonStat.toJsonObject()
        if (audioStat != null) {
            logDataJsonObject.add("audio", audioStat.toJsonObject())
        }
        if (videoStat != null) {
            logDataJsonObject.add("video", videoStat.toJsonObject())
        }
        jsonObject.add("log_data", logDataJsonObject)
        return CommandFactory.gson.toJson(jsonObject)
    }
}
