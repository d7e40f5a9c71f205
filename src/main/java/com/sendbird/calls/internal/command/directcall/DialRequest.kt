/*
 * Builds the JSON payload that starts a direct call to a callee. It holds whether the call is a
 * video call, the audio and video constraints, any custom items, the capability list and, when a
 * chat channel URL is given, an sb_chat object. Optional parts are left out rather than sent as
 * null or empty.
 */
package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.SendBirdChatOptions
import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.command.DirectCallRequest
import com.sendbird.calls.internal.model.Capability
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class DialRequest(
    private val calleeId: String,
    private val videoCall: Boolean,
    private val audioEnabled: Boolean,
    private val videoEnabled: Boolean,
    private val customItems: Map<String, String>?,
    private val capabilities: List<Capability>,
    private val sbChatOptions: SendBirdChatOptions?
) : DirectCallRequest(Constants.COMMAND_DIRECT_CALL, Constants.TYPE_DIAL) {

    private val active = true

    override val payload: JsonObject
        get() {
            val payload = JsonObject()

            payload.addProperty("callee_id", calleeId)
            payload.addProperty("is_video_call", videoCall)
            JsonObject().also { constraints ->
                constraints.addProperty("audio", audioEnabled)
                constraints.addProperty("video", videoEnabled)
                payload.add("constraints", constraints)
            }
            // Custom items are added only when the map is non-null and non-empty. For example,
            // {"k":"v"} becomes "custom_items":{"k":"v"}, while an empty map adds no field.
            customItems?.takeIf { it.isNotEmpty() }?.let {
                JsonObject().also { customObj ->
                    it.forEach { entry ->
                        customObj.addProperty(entry.key, entry.value)
                    }
                    payload.add("custom_items", customObj)
                }
            }

            // Unlike custom items, capabilities are always added, so an empty list still sends an
            // empty array of toString() values.
            JsonArray().also { capabilitiesJsonArray ->
                capabilities.forEach {
                    capabilitiesJsonArray.add(it.toString())
                }
                payload.add("capabilities", capabilitiesJsonArray)
            }
            // sb_chat is added only when both the options and their channelUrl are non-null.
            sbChatOptions?.channelUrl?.let { channelUrl ->
                JsonObject().also { sbChatJsonObject ->
                    sbChatJsonObject.addProperty("channel_url", channelUrl)
                    payload.add("sb_chat", sbChatJsonObject)
                }
            }

            return payload
        }

}
