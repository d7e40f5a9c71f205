package com.sendbird.calls.internal.command.directcall

import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.ApiRequest.HttpRequestMethod
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.Constants
import com.sendbird.calls.internal.model.DeliveryInfo
import com.google.gson.JsonObject

import java.util.UUID

/**
 * Reports that a dial was received, via POST without session auth; the short-lived token is sent
 * in a header instead.
 */
internal class DialReceivedRequest(
    private val callId: String,
    private val deliveryInfo: DeliveryInfo,
    override val shortTimeToken: String
) : ApiRequest {

    private val endpoint: String = "/v1/action/direct_call"
    private val requestMethod: HttpRequestMethod = HttpRequestMethod.POST
    private var requiresAuth = false

    override val httpMethod: HttpRequestMethod
        get() {
            return this.requestMethod
        }

    override val isAuthRequired: Boolean
        get() {
            return this.requiresAuth
        }

    override val path: String
        get() {
            return this.endpoint
        }

    /**
     * Each call makes a new request_id UUID, so two calls never give the same string.
     */
    override fun toJson(): String {
            return JsonObject().apply {
                addProperty("version", 1)

                addProperty("request_id", UUID.randomUUID().toString())

                addProperty("cmd", Constants.COMMAND_DIRECT_CALL)

                addProperty("type", Constants.TYPE_DIAL_RECEIVED)

                JsonObject().apply {
                    addProperty("call_id", callId)

                    // push deliveries are reported as "fcm", everything else as the text "null"
                    var deliveryType: String? = "null"
                    // Any delivery type ending in "push" counts as push; the unchanged type is
                    // still sent in delivery_info.
                    if (deliveryInfo.getType().endsWith("push")) {
                        deliveryType = "fcm"
                    }
                    addProperty("received_type", deliveryType)

                    JsonObject().apply {
                        addProperty("type", deliveryInfo.getType())
                    }.let {
                        add("delivery_info", it)
                    }
                }.let {
                    add("payload", it)
                }
            }.let {
                CommandFactory.gson.toJson(it)
            }
        }
}
