/*
 * Routes commands between the call clients and the app's event receiver. Outgoing requests go over
 * the WebSocket when it is connected, and over the API client otherwise. Replies, socket messages,
 * FCM pushes and replayed call signals all enter handleReceivedCommand, which orders Sequential
 * commands per key before route hands them off. route posts push and internal commands to the
 * EventReceiver and every other command to its response handler, all on one background thread.
 * configure must run first, since until then the nullable clients make sends and token updates do
 * nothing.
 */
package com.sendbird.calls.internal.client

import android.text.TextUtils
import com.sendbird.calls.DirectCallUserRole
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.client.WebSocketClient.ConnectionState
import com.sendbird.calls.internal.command.ApiRequest
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.DirectCallRequest
import com.sendbird.calls.internal.command.DirectCallSnapshotCommand
import com.sendbird.calls.internal.command.ErrorResponse
import com.sendbird.calls.internal.command.FcmPushCommand
import com.sendbird.calls.internal.command.InternalCommand
import com.sendbird.calls.internal.command.PushCommand
import com.sendbird.calls.internal.command.Request
import com.sendbird.calls.internal.command.Response
import com.sendbird.calls.internal.command.Sequential
import com.sendbird.calls.internal.command.WebSocketConnectedCommand
import com.sendbird.calls.internal.command.WebSocketResponse
import com.sendbird.calls.internal.command.directcall.CommandListRequest
import com.sendbird.calls.internal.command.directcall.CommandListResponse
import com.sendbird.calls.internal.command.directcall.OtherDeviceAcceptedPushCommand
import com.sendbird.calls.internal.command.directcall.OtherDeviceDeclinedPushCommand
import com.sendbird.calls.internal.util.Logger
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class CommandRouter: CommandSender {
    private var apiClient: ApiClient? = null
    private var suspended = false

    private var webSocketClient: WebSocketClient? = null
    private var eventReceiver: EventReceiver? = null

    private var connectedCallback: (() -> Unit)? = null

    /**
     * One worker thread, so handlers and receiver callbacks run off the caller's thread, in the
     * order route queued them.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * One SequenceManager per sequenceKey, created on first use in handleReceivedCommand and never
     * removed.
     */
    private val sequenceManagers = ConcurrentHashMap<String, SequenceManager>()
    /**
     * Pending WebSocket requests keyed by request id. An entry leaves when a WebSocketResponse
     * with that id reaches route, when the API fallback replies, or when its timer fires.
     */
    private val ackHandlers = ConcurrentHashMap<String, AckHandler>()

    /**
     * Gives a request 60 seconds (1000 * 60 ms) for its reply. The timeout removes the entry
     * first, so a later reply finds no handler here and falls back to the handler route was given.
     */
    inner class AckHandler(val requestId: String, val responseHandler: (Command?, SendBirdException?) -> Unit) {
        private val timer = Timer()

        init {
            timer.schedule(object : TimerTask() {
                override fun run() {
                    ackHandlers.remove(requestId)
                    timer.cancel()
                    // The timeout is reported as an error with a null command, through the same
                    // path as a real reply.
                    handleReceivedCommand(null, SendBirdException.fromCodeAndMessage(
                        1800203,
                        "Ack Timeout. requestId: $requestId"
                    ), responseHandler)
                }
            }, 1000 * 60L)
        }

        fun cancel() {
            timer.cancel()
        }
    }

    private val clientId get() = apiClient?.clientId

    private val webSocketEventListener = object : WebSocketClient.WebSocketEventListener {
        override fun onOpened() {
            // The connect callback is one-shot: it is cleared after it runs, so a later open does
            // not call it again.
            connectedCallback?.invoke()
            connectedCallback = null
            route(WebSocketConnectedCommand())
        }

        override fun onCommand(command: Command) {
            handleReceivedCommand(command, null, null)
        }

        override fun onDisconnected() {
        }
    }

    private fun route(command: Command?, exception: SendBirdException? = null, responseHandler: ((Command?, SendBirdException?) -> Unit)? = null) {
        Logger.verbose("[CommandRouter] route(command: $command, e: $exception)")
        // Push and internal commands go to the receiver and ignore the exception and handler.
        // Every other command, including null, is treated as a reply.
        if (command is PushCommand) {
            executeAsync(Runnable {
                // Dispatch
                getEventReceiver()?.onPushCommand(command)
            })
        } else if (command is InternalCommand) {
            executeAsync(Runnable {
                getEventReceiver()?.onInternalCommand(command)
            })
        } else {
            var error = exception
            var handler = responseHandler
            if (command is Response) {
                if (command is ErrorResponse) {
                    error = SendBirdException.fromCodeAndMessage(command.code, command.message)
                }
                // An unsolicited socket response, such as one from onCommand with a null handler,
                // is matched to its request here. A claimed ack handler replaces any handler
                // passed in, and its timer is stopped.
                if (command is WebSocketResponse) {
                    val requestId = command.requestId
                    if (!TextUtils.isEmpty(requestId)) {
                        val ackHandler = ackHandlers.remove(requestId)
                        if (ackHandler != null) {
                            ackHandler.cancel()
                            handler = ackHandler.responseHandler
                        }
                    }
                }
            }
            executeAsync(Runnable {
                handler?.invoke(command, error)
            })
        }
    }

    private fun executeAsync(runnable: Runnable) {
        // Work submitted after the executor is shut down is silently dropped.
        if (!executor.isShutdown) {
            executor.execute(runnable)
        }
    }

    private fun setWebSocketClient(client: WebSocketClient?) {
        webSocketClient = client
        // Attaching the listener is what feeds socket opens and incoming commands into this
        // router.
        client?.eventListener = webSocketEventListener
    }

    override fun setSessionToken(sessionToken: String) {
        Logger.verbose("[CommandRouter] setSessionToken()")
        apiClient?.sessionToken = sessionToken
        webSocketClient?.sessionToken = sessionToken
    }

    override fun handleFcmCommand(command: Command) {
        // Only FcmPushCommand is handled; any other command passed in is ignored.
        when (command) {
            is FcmPushCommand -> {
                handleReceivedCommand(command, null, null)
            }
        }
    }

    override fun send(request: Request?, responseHandler: ((Command?, SendBirdException?) -> Unit)?) {
        if (request is DirectCallRequest) {
            val requestId = request.requestId
            if (responseHandler != null) {
                // The handler is registered before sending, so a reply that comes back at once can
                // still find it. Without a responseHandler, no timeout is tracked.
                ackHandlers[requestId] = AckHandler(requestId, responseHandler)
            }

            val connectionState = webSocketClient?.connectionState ?: ConnectionState.CLOSED
            // A missing or not-CONNECTED socket, or a suspended router, falls through to the API
            // path.
            if (connectionState == ConnectionState.CONNECTED && !suspended) {
                webSocketClient?.send(request) { command, e ->
                    handleReceivedCommand(command, e, responseHandler)
                }
            } else {
                // A reconnect starts only when a client exists and is not already active. The
                // request itself still goes over the API.
                if (webSocketClient != null && webSocketClient?.isActive() == false) {
                    webSocketClient?.connect()
                }
                apiClient?.send(request) { command, e ->
                    // Only a WebSocketResponse claims the ack handler in route, so for a failure or
                    // any other reply it is dropped here, before its timeout can report again.
                    if (command !is WebSocketResponse) ackHandlers.remove(requestId)?.cancel()
                    handleReceivedCommand(command, e, responseHandler)
                }
            }
        } else if (request is ApiRequest) {
            apiClient?.send(request) { command, e ->
                handleReceivedCommand(command, e, responseHandler)
            }
        }
    }

    override fun retrieveCommands(callIds: List<String>) {
        Logger.verbose("[CommandRouter] retrieveCommands(callIds: $callIds)")
        // Errors in the reply are ignored; only a CommandListResponse does anything.
        send(CommandListRequest(callIds)) { command, _ ->
            if (command is CommandListResponse) {
                val callSignals = command.callSignals
                // Drops entries whose role is CALLER but whose callerId is not this client. It
                // keeps calls this client placed and all callee entries.
                val commandLists = callSignals.filter {
                    !(it.role == DirectCallUserRole.CALLER && clientId != it.callerId)
                }

                for (commandList in commandLists) {
                    Logger.verbose("[CommandRouter] myClientId: $clientId, commandList: $commandList")
                    // For a callee entry whose calleeId is not this client, an accept becomes an
                    // OtherDeviceAcceptedPushCommand, and that entry's commands and snapshot are
                    // skipped. A decline is routed directly, bypassing sequencing, and the entry
                    // is then replayed as usual.
                    if (commandList.role == DirectCallUserRole.CALLEE && !TextUtils.equals(clientId, commandList.calleeId)) {
                        val acceptResponse = commandList.acceptResponse
                        if (acceptResponse != null) {
                            val pushCommand = OtherDeviceAcceptedPushCommand(acceptResponse.callId)
                            handleReceivedCommand(pushCommand, null, null)
                            continue
                        } else {
                            val declineResponse = commandList.declineResponse
                            if (declineResponse != null) {
                                val pushCommand = OtherDeviceDeclinedPushCommand(declineResponse)
                                route(pushCommand)
                            }
                        }
                    }
                    val callId = commandList.callId
                    val snapshot = commandList.snapshot
                    // Stored commands go through handleReceivedCommand so that Sequential ones are
                    // ordered. The snapshot is routed directly, so it does not wait for any
                    // command still buffered by sequence.
                    for (pushCommand in commandList.commands) {
                        handleReceivedCommand(pushCommand, null, null)
                    }
                    route(DirectCallSnapshotCommand(callId, snapshot))
                }
            }
        }
    }

    override fun destroy() {
        Logger.verbose("[CommandRouter] destroy()")
        // Disconnects the socket and blanks the session token on both clients.
        webSocketClient?.disconnect()
        setSessionToken("")
    }

    protected fun getEventReceiver(): EventReceiver? {
        return eventReceiver
    }

    open fun handleReceivedCommand(command: Command?, e: SendBirdException?, responseHandler: ((Command?, SendBirdException?) -> Unit)?) {
        // Sequential commands lose e and responseHandler, because their manager routes them with
        // neither. A reply of that kind reaches a caller only by claiming an ack handler in route.
        if (command is Sequential) {
            val sequenceKey = command.sequenceKey
            val sequenceManager = sequenceManagers[sequenceKey]
            if (sequenceManager != null) {
                sequenceManager.insert(command)
            } else {
                val newSequenceManager = SequenceManager()
                newSequenceManager.setCallback { sequential ->
                    route(sequential as Command)
                }
                // A manager put in by another thread meanwhile wins, so no buffered command is lost.
                (sequenceManagers.putIfAbsent(sequenceKey, newSequenceManager) ?: newSequenceManager).insert(command)
            }
        } else {
            route(command, e, responseHandler)
        }
    }

    /**
     * Must run before send, retrieveCommands or setSessionToken have any effect, since they reach
     * the clients through nullable fields.
     */
    internal fun configure(apiClient: ApiClient, webSocketClient: WebSocketClient, eventReceiver: EventReceiver) {
        Logger.verbose("[CommandRouter] init()")
        this.apiClient = apiClient
        setWebSocketClient(webSocketClient)
        this.eventReceiver = eventReceiver
    }
}
