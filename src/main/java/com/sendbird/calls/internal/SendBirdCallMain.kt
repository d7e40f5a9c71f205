/*
 * Sets up the calling client for one app id and routes authentication, dialing, listener
 * registration and push data to the right managers. initialize builds the API and WebSocket URLs
 * from the app id, then init creates a new client id and connects a CommandRouter to an ApiClient,
 * WebSocketClient and EventReceiver. It also registers the call and room managers on the event
 * dispatcher and on socket liveness. Authenticating as a different user first deauthenticates on a
 * background thread, then rebuilds everything through reinitialize before sending the new request.
 * Small private callable classes turn command-sender results into public handler callbacks.
 */
package com.sendbird.calls.internal

import android.content.Context
import com.sendbird.calls.AuthenticateParams
import com.sendbird.calls.DialParams
import com.sendbird.calls.DirectCall
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.User
import com.sendbird.calls.handler.AuthenticateHandler
import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.handler.CustomItemsHandler
import com.sendbird.calls.handler.DialHandler
import com.sendbird.calls.handler.RecordingListener
import com.sendbird.calls.handler.SendBirdCallListener
import com.sendbird.calls.internal.client.ApiClient
import com.sendbird.calls.internal.client.CommandRouter
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.client.EventDispatcher
import com.sendbird.calls.internal.client.EventReceiver
import com.sendbird.calls.internal.client.WebSocketClient
import com.sendbird.calls.internal.command.AuthenticateRequest
import com.sendbird.calls.internal.command.AuthenticateResponse
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.directcall.DeleteCustomItemsResponse
import com.sendbird.calls.internal.command.directcall.UpdateCustomItemsResponse
import com.sendbird.calls.internal.directcall.CallManager
import com.sendbird.calls.internal.room.RoomManager
import com.sendbird.calls.internal.util.LogCollector
import com.sendbird.calls.internal.util.Logger
import com.google.gson.JsonParser
import java.util.UUID

/**
 * The constructor calls initialize through the init block, so every lateinit field below is
 * assigned before any public method can run.
 */
internal class SendBirdCallMain(
    private val context: Context,
    private var appId: String
) : UserContainer {

    /**
     * Backed by mUser, which only a successful AuthenticateResponse sets and deauthenticate's
     * background thread clears.
     */
    override val currentUser: User?
        get() = mUser

    /**
     * Assigned in init and replaced together by reinitialize; code that captured an earlier
     * instance keeps using that instance.
     */
    private lateinit var commandSender: CommandSender
    private lateinit var eventReceiver: EventReceiver
    private lateinit var clientId: String
    private lateinit var callManager: CallManager
    private lateinit var roomManager: RoomManager
    private lateinit var logCollector: LogCollector
    private var mUser: User? = null
    /**
     * Runs after mUser's initializer, because property initializers and init blocks execute in
     * declaration order.
     */
    init {
        initialize(context, appId)
    }

    private fun buildApiUrl(apiHost: String): String {
        // When this system property is set, it replaces the whole URL and the server switch is
        // skipped.
        System.getProperty("calls.api.url")?.let { return it }
        val sb = StringBuilder()

        sb.append("https://api-")
        sb.append(apiHost)

        when (server) {
            Server.DEV -> sb.append(".calls-dev.sendbirdtest.com")
            Server.STAGING -> sb.append(".calls-stg.sendbirdtest.com")
            else -> sb.append(".calls.sendbird.com")
        }

        return sb.toString()
    }

    private fun buildWebSocketUrl(wsHost: String): String {
        // Same override rule and suffix choice as buildApiUrl, but with the wss scheme and a ws-
        // prefix.
        System.getProperty("calls.ws.url")?.let { return it }
        val sb = StringBuilder()

        sb.append("wss://ws-")
        sb.append(wsHost)

        when (server) {
            Server.DEV -> sb.append(".calls-dev.sendbirdtest.com")
            Server.STAGING -> sb.append(".calls-stg.sendbirdtest.com")
            else -> sb.append(".calls.sendbird.com")
        }

        return sb.toString()
    }


    private fun init(context: Context, apiHost: String, wsHost: String, commandSender: CommandSender) {
        Logger.verbose(
            "[SendBirdCallMain] init(context: $context, apiHost: $apiHost, wsHost: $wsHost, commandSender: $commandSender)"
        )

        // A new random id is made on every init, so after reinitialize this client no longer
        // matches a push message addressed to its old id.
        clientId = UUID.randomUUID().toString()

        val eventDispatcher = EventDispatcher()
        this.eventReceiver = EventReceiver(context, eventDispatcher)

        val webSocketClient = WebSocketClient(wsHost, clientId)

        // Only a CommandRouter is configured with transports here; any other sender is used as
        // given.
        if (commandSender is CommandRouter) {
            commandSender.configure(ApiClient(apiHost, clientId), webSocketClient, eventReceiver)
        }
        this.commandSender = commandSender

        // Each manager is both a dispatcher listener for incoming commands and an alive delegate
        // of the socket.
        val callManager = CallManager(context, commandSender).also {
            eventDispatcher.addListener(it.commandListener)
            webSocketClient.addAliveDelegate(it)
        }
        this.callManager = callManager

        val roomManager = RoomManager(context, commandSender).also {
            eventDispatcher.addListener(it.getEventListener())
            webSocketClient.addAliveDelegate(it)
        }
        this.roomManager = roomManager

        logCollector = LogCollector(commandSender)
    }

    fun addListener(identifier: String, listener: SendBirdCallListener) {
        // An empty identifier is ignored without an error, and the listener is then added to
        // neither manager.
        if (identifier.isNotEmpty()) {
            callManager.addListener(identifier, listener)
            roomManager.addListener(identifier, listener)
        }
    }

    fun addRecordingListener(identifier: String, listener: RecordingListener) {
        // Unlike addListener, the identifier is not checked here.
        callManager.addRecordingListener(identifier, listener)
    }

    fun authenticate(appId: String, params: AuthenticateParams, handler: AuthenticateHandler?) {
        Logger.verbose("[SendBirdCallMain] authenticate(appId: $appId)")

        // Validation failures are reported through runOnThreadOption and return before anything is
        // sent.
        if (appId.isEmpty()) {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(null, SendBirdException.invalidParameter("APP ID"))
            }
            return
        }

        if (params.userId.isEmpty()) {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(null, SendBirdException.invalidParameter("User ID"))
            }
            return
        }

        // This is kept as a lambda so it can run right away or after deauthenticate and
        // reinitialize. It reads commandSender and callManager when it runs, so after reinitialize
        // it uses the new instances.
        val runAuthenticate: () -> Unit = {
            val authenticateRequest = AuthenticateRequest(
                appId,
                params.userId,
                params.accessToken
            )

            commandSender.send(authenticateRequest) { command, e ->
                if (e != null) {
                    SendBirdCall.runOnThreadOption {
                        handler?.onResult(null, e)
                    }
                    return@send
                }

                if (command is AuthenticateResponse) {
                    val sessionToken = command.sessionToken
                    // The sender keeps its current token when the response carries none.
                    if (sessionToken != null) {
                        commandSender.setSessionToken(sessionToken)
                    }

                    mUser = command.user
                    val statsInterval = command.statsInterval
                    if (statsInterval != null) {
                        callManager.setMaxCallCount(statsInterval.toInt())
                    }

                    // Runs after mUser is set, so the user is known before active calls are
                    // synced.
                    callManager.syncActiveCalls()
                    SendBirdCall.runOnThreadOption {
                        handler?.onResult(mUser, null)
                    }
                }
            }
        }

        val user = currentUser
        if (user == null) {
            runAuthenticate()
            return
        }

        // For the same user id, the stored user is returned without a new request, even if the
        // access token differs.
        if (params.userId != user.userId) {
            // reinitialize runs inside deauthenticate's completion, after calls have ended and the
            // old sender has been destroyed.
            deauthenticate {
                reinitialize()
                runAuthenticate()
            }
        } else {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(mUser, null)
            }
        }
    }

    fun deauthenticate(handler: CompletionHandler?) {
        // Runs on its own thread, so this method returns before calls end. Calls are ended before
        // the sender is destroyed, and mUser is cleared before the handler is notified. The
        // manager and sender are taken now, so an initialize right after this call is not undone.
        val callManager = callManager
        val commandSender = commandSender
        Thread {
            callManager.endAllCalls()
            commandSender.destroy()
            mUser = null
            SendBirdCall.runOnThreadOption { handler?.onResult(null) }
        }.apply {
            priority = Thread.MAX_PRIORITY
            start()
        }
    }

    fun dial(params: DialParams, handler: DialHandler?): DirectCall? {
        // Read into a local once, so both checks and the dial use the same user even if another
        // thread clears mUser meanwhile.
        val currentUser = this.currentUser
        if (currentUser == null) {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(null, SendBirdException.fromCode(1800303))
            }
            return null
        }

        // Calling your own user id is rejected before any request reaches the call manager.
        if (params.calleeId == currentUser.userId) {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(null, SendBirdException.fromCode(1800101))
            }
            return null
        }

        return callManager.dial(currentUser, params, handler)
    }

    fun getCall(callId: String?): DirectCall? {
        Logger.verbose("[SendBirdCallMain] getCall(callId: $callId)")
        return callManager.getCall(callId)
    }

    // Getter for the call listeners
    fun getListeners(): Map<String, SendBirdCallListener> {
        return callManager.listenerMap
    }

    fun handleFcmData(data: Map<String, String>): Boolean {
        // Without this key the data is not treated as a call message, and false is returned.
        val message = data["sendbird_call"]
        if (message == null) {
            return false
        }

        try {
            // Parse the message string into a JsonObject using Gson
            val json = JsonParser.parseString(message).asJsonObject

            val commandJson = if (json.has("command")) {
                json.get("command").asJsonObject
            } else {
                null
            }

            // Safely get client_id and receiver_type
            val clientId = if (json.has("client_id")) {
                json.get("client_id").asString
            } else {
                ""
            }

            val receiverType = if (json.has("receiver_type")) {
                json.get("receiver_type").asString
            } else {
                ""
            }

            // Determine if we should process the command based on receiverType and clientId
            val shouldProcessCommand = when {
                receiverType == "user" -> true
                receiverType == "client" && clientId == this.clientId -> true
                receiverType == "sibling" && clientId != this.clientId -> true
                else -> false
            }

            if (shouldProcessCommand && commandJson != null) {
                val command = CommandFactory.parseCommandFromObject(commandJson)
                // Only a parse failure returns false; a skipped command still reaches the return
                // true below.
                if (command == null) {
                    Logger.error("[SendBirdCallMain] failed to parse FCM command.")
                    return false
                }
                commandSender.handleFcmCommand(command)
            }

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }

    fun reinitialize() {
        initialize(context, appId)
    }

    fun initialize(context: Context, appId: String) {
        // Stored first so that reinitialize later rebuilds from the same app id, which serves as
        // the host label in both URLs.
        this.appId = appId
        init(context, buildApiUrl(appId), buildWebSocketUrl(appId), CommandRouter())
    }

    fun removeAllListeners() {
        callManager.removeAllListeners()
        roomManager.removeAllListeners()
    }

    fun removeAllRecordingListeners() {
        callManager.clearRecordingListeners()
    }

    companion object {
        /**
         * Defaults to PRODUCTION and is shared by all instances, so every URL built without a
         * system-property override uses this one setting.
         */
        private var server = Server.PRODUCTION
    }

    enum class Server {
        DEV, STAGING, PRODUCTION
    }
    /**
     * The handler is assigned after construction; while it is null, invoking the adapter does
     * nothing. The sender's error is passed through unchanged on the configured thread.
     */
    private class UnregisterPushTokenResult : (Command?, SendBirdException?) -> Unit {
        var handler: CompletionHandler? = null

        override fun invoke(command: Command?, result: SendBirdException?) {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(result)
            }
        }
    }

    /**
     * Unlike the result adapters, this calls the handler directly, so it runs on whatever thread
     * invokes it.
     */
    private class UnregisterPushTokenFailed : () -> Unit {
        var handler: CompletionHandler? = null

        override fun invoke() {
            handler?.onResult(SendBirdException.fromCode(1800303))
        }
    }

    private class DeauthenticateUninitialized : () -> Unit {
        var handler: CompletionHandler? = null

        override fun invoke() {
            handler?.onResult(SendBirdException.fromCode(1800303))
        }
    }

    /**
     * Reports whatever error was stored before invocation; a null error means success.
     */
    private class DeauthenticateResult : () -> Unit {
        var handler: CompletionHandler? = null
        var error: SendBirdException? = null

        override fun invoke() {
            handler?.onResult(error)
        }
    }

    private class DeleteCustomItemsResult : (Command?, SendBirdException?) -> Unit {
        var handler: CustomItemsHandler? = null

        override fun invoke(command: Command?, result: SendBirdException?) {
            // Only a DeleteCustomItemsResponse passes items and deleted keys on. Any other
            // command, or a null command, is reported as a fixed error code even when the sender's
            // error is null.
            if (command is DeleteCustomItemsResponse) {
                SendBirdCall.runOnThreadOption {
                    handler?.onResult(command.customItems, command.deletedKeys, result)
                }
            } else {
                SendBirdCall.runOnThreadOption {
                    handler?.onResult(
                        null,
                        null,
                        SendBirdException.fromCode(1800208)
                    )
                }
            }
        }
    }

    private class UpdateCustomItemsResult : (Command?, SendBirdException?) -> Unit {
        var handler: CustomItemsHandler? = null

        override fun invoke(command: Command?, result: SendBirdException?) {
            // Mirrors DeleteCustomItemsResult, but passes the updated keys from an
            // UpdateCustomItemsResponse.
            if (command is UpdateCustomItemsResponse) {
                SendBirdCall.runOnThreadOption {
                    handler?.onResult(command.customItems, command.updated, result)
                }
            } else {
                SendBirdCall.runOnThreadOption {
                    handler?.onResult(
                        null,
                        null,
                        SendBirdException.fromCode(1800208)
                    )
                }
            }
        }
    }

    /**
     * Reports an invalid Push Token parameter directly on the calling thread.
     */
    private class RegisterPushTokenUnsupported : () -> Unit {
        var handler: CompletionHandler? = null

        override fun invoke() {
            handler?.onResult(SendBirdException.invalidParameter("Push Token"))
        }
    }

    /**
     * Forwards the sender's error, or null on success, through runOnThreadOption; the command
     * itself is ignored.
     */
    private class RegisterPushTokenResult : (Command?, SendBirdException?) -> Unit {
        var handler: CompletionHandler? = null

        override fun invoke(command: Command?, result: SendBirdException?) {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(result)
            }
        }
    }

    private class RegisterPushTokenFailed : () -> Unit {
        var handler: CompletionHandler? = null

        override fun invoke() {
            handler?.onResult(SendBirdException.fromCode(1800303))
        }
    }

    /**
     * Same forwarding as RegisterPushTokenResult: only the error reaches the handler.
     */
    private class UnregisterAllPushTokensResult : (Command?, SendBirdException?) -> Unit {
        var handler: CompletionHandler? = null

        override fun invoke(command: Command?, result: SendBirdException?) {
            SendBirdCall.runOnThreadOption {
                handler?.onResult(result)
            }
        }
    }

    /**
     * Reports the same fixed code as the other Failed adapters, directly on the calling thread.
     */
    private class UnregisterAllPushTokensFailed : () -> Unit {
        var handler: CompletionHandler? = null

        override fun invoke() {
            handler?.onResult(SendBirdException.fromCode(1800303))
        }
    }
}
