/*
 * Keeps one OkHttp WebSocket open to webSocketHost, turns incoming text frames into Command
 * objects for an event listener, and sends requests only while connected. connect() needs
 * sessionToken to be set first and builds a new socket. The listener callbacks then move
 * connectionState. On close or failure they either stop the ping timer, after disconnect(), or
 * quit and reconnect after a one-second pause. Received text is parsed on a single-thread
 * executor, so commands reach onCommand in arrival order. A repeating timer polls the registered
 * AliveDelegates and calls disconnect() once none of them reports alive.
 */
package com.sendbird.calls.internal.client

import com.sendbird.calls.BuildConfig
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdException
import com.sendbird.calls.internal.client.WebSocketClient.ConnectionState.CLOSED
import com.sendbird.calls.internal.client.WebSocketClient.ConnectionState.CLOSING
import com.sendbird.calls.internal.client.WebSocketClient.ConnectionState.CONNECTED
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.CommandFactory
import com.sendbird.calls.internal.command.ErrorResponse
import com.sendbird.calls.internal.command.LoginPushCommand
import com.sendbird.calls.internal.command.WebSocketRequest
import com.sendbird.calls.internal.util.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal class WebSocketClient(private val webSocketHost: String, private val clientId: String) {

  interface WebSocketEventListener {
    fun onOpened()
    fun onDisconnected()
    fun onCommand(command: Command)
  }

  interface AliveDelegate {
    val isAlive: Boolean
  }

  enum class ConnectionState {
    CLOSED, CLOSING, CONNECTING, CONNECTED
  }

  /**
   * One thread, so received texts are parsed and dispatched one at a time, in the order onMessage
   * queued them, off the socket's reader thread.
   */
  private val executor: ExecutorService = Executors.newSingleThreadExecutor()

  private var webSocket: WebSocket? = null
  var eventListener: WebSocketEventListener? = null
  private val aliveDelegates = CopyOnWriteArrayList<AliveDelegate>()

  var sessionToken: String? = null
  /**
   * Set by disconnect() and cleared by each connect(). It decides whether a close ends the session
   * or starts a reconnect, and once set it also lets callbacks from a replaced socket through.
   */
  private var explicitDisconnect: Boolean = false
  var connectionState: ConnectionState = CLOSED

  /**
   * A socket that was already replaced by a reconnect is ignored when it closes or fails, so its
   * later callbacks neither change the state nor reconnect again.
   */
  private val webSocketListener: WebSocketListener = object : WebSocketListener() {
    override fun onMessage(webSocket: WebSocket, text: String) {
      Logger.verbose("[WebSocketClient][$clientId] onMessage(). Received text: \n$text")
      executor.execute { processReceivedText(text) }
    }

    // Binary frames are only logged and never parsed.
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
      Logger.verbose("[WebSocketClient] onMessage(). bytes = $bytes")
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
      Logger.verbose("[WebSocketClient] onOpen().")
      // The state turns CONNECTED before onOpened runs, so the listener can call send() at once.
      connectionState = CONNECTED
      eventListener?.onOpened()

      // startInternalPingTimer cancels any earlier timer first, so a reopen never leaves two
      // timers running.
      startInternalPingTimer()
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
      Logger.verbose("[WebSocketClient] onClosed(code: $code, reason: $reason)")
      if (webSocket !== this@WebSocketClient.webSocket && !explicitDisconnect) return
      connectionState = CLOSED
      handleDisconnect()
    }

    // Acts on the peer's close request without waiting for onClosed. When the disconnect was not
    // explicit, this already starts a reconnect that nulls the field, so a later callback from
    // this socket fails the identity check.
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
      Logger.verbose("[WebSocketClient] onClosing(code: $code, reason: $reason)")
      if (webSocket !== this@WebSocketClient.webSocket && !explicitDisconnect) return
      connectionState = CLOSING
      handleDisconnect()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
      Logger.verbose("[WebSocketClient] onFailure(t: ${t.message})")
      if (webSocket !== this@WebSocketClient.webSocket && !explicitDisconnect) return
      connectionState = CLOSED
      handleDisconnect()
    }
  }

  private fun dispatchCommand(command: Command) {
    Logger.verbose("[WebSocketClient] dispatchCommand(command: ${command.javaClass.simpleName})")
    eventListener?.onCommand(command)
  }

  /**
   * After disconnect(), quit() has already run, so only the timer stops. Any other close or
   * failure quits and reconnects.
   */
  private fun handleDisconnect() {
    if (explicitDisconnect) {
      stopInternalPingTimer()
    } else {
      reconnectAfterDelay()
    }
  }

  /**
   * Unparseable text is logged and dropped, and LoginPushCommand is swallowed. Every other command
   * goes to the listener.
   */
  private fun processReceivedText(text: String) {
    val command = CommandFactory.parseCommandFromString(text)
    if (command == null) {
      Logger.error("[WebSocketClient] Failed to parse received text into Command.")
      return
    }

    if (command is LoginPushCommand) {
      // Ignore
    } else {
      dispatchCommand(command)
    }
  }

  @Synchronized
  private fun quit() {
    Logger.verbose("[WebSocketClient] quit() explicitDisconnect: $explicitDisconnect")

    // A reconnect cancels the socket outright. disconnect() skips cancel() and goes through a
    // normal close with code 1000.
    if (!explicitDisconnect) {
      webSocket?.cancel()
    }

    try {
      Logger.verbose("[WebSocketClient] isClosedGracefully: ${webSocket?.close(1000, "")}")
    } catch (e: Exception) {
      e.printStackTrace()
    }

    connectionState = CLOSED
    webSocket = null

    // Only explicit disconnects notify onDisconnected; reconnect cycles stay silent to the
    // listener.
    if (explicitDisconnect) {
      eventListener?.onDisconnected()
    }
  }

  /**
   * Blocks the calling callback thread for one second. An interrupt cuts the wait short but still
   * reconnects. Because quit() set the state to CLOSED, connect() passes its early-return check.
   */
  private fun reconnectAfterDelay() {
    quit()

    try {
      Thread.sleep(1000)
    } catch (e: InterruptedException) {
      e.printStackTrace()
    }

    connect()
  }

  private var pingTimer: Timer? = null

  private fun startInternalPingTimer() {
    Logger.verbose("[WebSocketClient] startInternalPingTimer()")

    pingTimer?.cancel()
    // The first check runs one interval after start, then once every interval, e.g. at 5 s, 10 s
    // and so on with the 5000 ms setting. With no delegates registered, any() is false, so the
    // first check disconnects.
    pingTimer = Timer().apply {
      schedule(object : TimerTask() {
        override fun run() {
          // Disconnect when no delegate reports the connection as still needed
          val isAlive = aliveDelegates.any { it.isAlive }
          if (!isAlive) {
            Logger.verbose("[WebSocketClient] disconnectTimer fired.")
            disconnect()
          }
        }
      }, pingIntervalMs, pingIntervalMs)
    }
  }

  private fun stopInternalPingTimer() {
    Logger.verbose("[WebSocketClient] stopInternalPingTimer()")
    pingTimer?.cancel()
    pingTimer = null
  }

  /**
   * A copy-on-write list lets the timer thread iterate while other threads add delegates.
   */
  fun addAliveDelegate(delegate: AliveDelegate) {
    Logger.verbose("[WebSocketClient] addAliveDelegate(delegate: $delegate)")
    aliveDelegates.add(delegate)
  }

  @Synchronized
  fun connect() {
    Logger.verbose("[WebSocketClient] connect(). currentState = $connectionState")

    // A pending handshake also returns early, so a repeated connect() does nothing. CLOSING does
    // not block a new connection.
    if (connectionState == CONNECTED || connectionState == ConnectionState.CONNECTING) {
      return
    }

    val sessionToken = sessionToken
    if (sessionToken == null) {
      Logger.error("[WebSocketClient] connect(). sessionToken is null.")
      return
    }

    // Cleared before connecting, so a later close of this socket counts as unexpected and triggers
    // a reconnect.
    explicitDisconnect = false

    val appId = SendBirdCall.getApplicationId()
    val url = StringBuilder(webSocketHost)
      .append("/?sendbird_app_id=").append(appId)
      .append("&sbcall_session_token=").append(sessionToken)
      .append("&sbcall_client_id=").append(clientId)
      .toString()

    val request = Request.Builder()
      .header("User-Agent", "calls-android/1.10.1")
      .header("Request-Sent-Timestamp", System.currentTimeMillis().toString())
      .url(url)
      .build()

    Logger.verbose("[WebSocketClient] WS request: $url")

    // A read timeout of zero disables it, so a quiet socket is not dropped by the client. The
    // handshake must still finish within five seconds.
    val client: OkHttpClient = OkHttpClient.Builder()
      .readTimeout(0, TimeUnit.MILLISECONDS)
      .connectTimeout(5000, TimeUnit.MILLISECONDS)
      .build()

    connectionState = ConnectionState.CONNECTING
    webSocket = client.newWebSocket(request, webSocketListener)
    // Each connect builds a fresh client. Shutting down its dispatcher executor stops new tasks
    // from being queued on it, while tasks already submitted still run.
    client.dispatcher().executorService().shutdown()
  }

  /**
   * The flag is set before quit(), so quit skips cancel(), closes with code 1000 and notifies
   * onDisconnected. The resulting close callbacks then only stop the timer.
   */
  fun disconnect() {
    explicitDisconnect = true
    quit()
  }

  /**
   * A socket still in its handshake counts as active.
   */
  fun isActive(): Boolean {
    return connectionState == ConnectionState.CONNECTING ||
        connectionState == CONNECTED
  }

  fun send(request: WebSocketRequest, callback: ((Command?, SendBirdException?) -> Unit)?) {
    // Outside CONNECTED the callback gets an error tied to the request's id. A null
    // callback means the failure is silent.
    if (connectionState == CONNECTED) {
      Logger.verbose("[WebSocketClient] Send message: ${request.javaClass.simpleName} ${request.requestId}")
      // Each request goes out as its JSON followed by a newline. The callback is not invoked on
      // this path.
      webSocket?.send(request.toJson() + "\n")
    } else {
      callback?.invoke(
        ErrorResponse(
          request.requestId,
          1800204,
          "Connection closed."
        ),
        SendBirdException.fromCodeAndMessage(
          1800204,
          "Connection closed."
        )
      )
    }
  }

  init {
    Logger.verbose("[WebSocketClient] init(webSocketHost: $webSocketHost, clientId: $clientId)")
  }

  companion object {
    /**
     * The interval depends on a BuildConfig flag: ten minutes (600,000 ms) when the flag is
     * enabled, five seconds otherwise.
     */
    private val pingIntervalMs: Long = if (BuildConfig.enabled.get()) {
      10 * 60 * 1000L
    } else {
      5 * 1000L
    }
  }
}
