package com.sendbird.calls

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.sendbird.calls.handler.AuthenticateHandler
import com.sendbird.calls.handler.DialHandler
import com.sendbird.calls.handler.RecordingListener
import com.sendbird.calls.handler.SendBirdCallListener
import com.sendbird.calls.internal.SendBirdCallMain
import com.sendbird.calls.internal.util.Logger
import java.util.concurrent.ConcurrentHashMap

object SendBirdCall {
    /**
     * An enum for specifying the type of a sound.
     */
    enum class SoundType {
        /** Dialing */
        DIALING,
        /** Ringing */
        RINGING,
        /** Reconnecting */
        RECONNECTING,
        /** Reconnected */
        RECONNECTED
    }

    private var callMain: SendBirdCallMain? = null
    /**
     * Stays unset until the first init() with a non-empty ID.
     */
    private var applicationId: String = ""
    /**
     * An instance of [SendBirdCallMain] unique to the current application.
     */
    internal val instance: SendBirdCallMain
        /**
         * Synchronized so a read can't race init(). Any use before init() throws a
         * RuntimeException, not a SendBirdException.
         */
        @Synchronized get() {
            return callMain ?: run {
                Logger.error("[SendBirdCall] SendBirdCall instance hasn't been initialized. Try init().")
                throw SendBirdException.notInitializedException()
            }
        }
    /**
     * The unique Sendbird application ID of the current application.
     */
    @JvmStatic
    fun getApplicationId(): String {
        return applicationId
    }
    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnThreadOption(runnable: () -> Any?) {
        // With HANDLER selected and no handler set, the safe call skips the post and the runnable
        // never runs.
        when (Options.threadOption) {
            Options.ThreadOption.UI_THREAD -> runOnUiThread(runnable)
            Options.ThreadOption.HANDLER -> Options.handler?.post { runnable() }
        }
    }
    @JvmStatic
    fun runOnUiThread(runnable: () -> Any?) {
        // Handler.post always queues, so the runnable runs later even when called from the main
        // thread.
        mainHandler.post { runnable() }
    }

    @JvmStatic
    @Synchronized
    fun init(context: Context, appId: String): Boolean {
        Logger.info("[SendBirdCall] init(appId: $appId)")
        // An empty ID is rejected before any state changes, so an earlier instance stays as it
        // was.
        if (appId.isEmpty()) {
            Logger.error("[SendBirdCall] init() failed.")
            return false
        }
        Logger.verbose("[SendBirdCall] init() _instance: ${callMain}, applicationId: $applicationId, appId: $appId")
        // On the first call the instance is created and applicationId equals appId, so the switch
        // below is skipped.
        if (callMain == null) {
            applicationId = appId
            callMain = SendBirdCallMain(context, applicationId)
        }
        // A new appId reuses the instance. The map from getListeners() is captured before
        // deauthenticate and initialize, and its entries are re-added as listeners afterwards.
        if (applicationId != appId) {
            callMain?.also {
                val listeners = it.getListeners()
                applicationId = appId
                it.deauthenticate(null)
                it.initialize(context, applicationId)
                for ((id, listener) in listeners) {
                    it.addListener(id, listener)
                }
            }
        }
        // Calling init() again with the same appId changes nothing and still returns true.
        return true
    }
    @JvmStatic
    fun addListener(identifier: String, listener: SendBirdCallListener) {
        Logger.info("[SendBirdCall] addListener($identifier)")
        instance.addListener(identifier, listener)
    }
    @JvmStatic
    fun addRecordingListener(identifier: String, listener: RecordingListener) {
        Logger.info("[SendBirdCall] addRecordingListener($identifier")
        instance.addRecordingListener(identifier, listener)
    }
    @JvmStatic
    fun removeAllListeners() {
        Logger.info("[SendBirdCall] removeAllListeners()")
        instance.removeAllListeners()
    }
    @JvmStatic
    fun removeAllRecordingListeners() {
        Logger.info("[SendBirdCall] removeAllRecordingListeners()")
        instance.removeAllRecordingListeners()
    }
    @JvmStatic
    fun authenticate(params: AuthenticateParams, handler: AuthenticateHandler?) {
        Logger.info("[SendBirdCall] authenticate(userId: ${params.userId})")
        // The stored applicationId from init() is passed, not any value from params.
        instance.authenticate(applicationId, params, handler)
    }
    @JvmStatic
    fun dial(params: DialParams, handler: DialHandler?): DirectCall? {
        Logger.info("[SendBirdCall] dial()")
        return instance.dial(params, handler)
    }
    @JvmStatic
    fun handleFirebaseMessageData(data: Map<String, String>): Boolean {
        Logger.info("[SendBirdCall] handleFirebaseMessageData()")
        return instance.handleFcmData(data)
    }
    @JvmStatic
    fun getCall(callId: String): DirectCall? {
        Logger.info("[SendBirdCall] getCall(callId: $callId)")
        return instance.getCall(callId)
    }

    /**
     * An object for configurations and settings.
     */
    object Options {
        /**
         * Where listener callbacks are run.
         */
        enum class ThreadOption {
            /** Callback execution on UI thread */
            UI_THREAD,
            /** When using customized handler */
            HANDLER
        }

        /**
         * Dial timeout. Default is 60.
         */
        var dialTimeout: Int = 60
            private set
        /**
         * Ring timeout. Default is 60.
         */
        var ringTimeout: Int = 60
            private set
        /** Value of each sound type */
        var soundVolumes = ConcurrentHashMap<SoundType, Int>()
            private set
        /**
         * Whether debug mode is enabled.
         */
        var isDebugEnabled = false
            private set
        /**
         * The thread on which callbacks are run.
         */
        var threadOption = ThreadOption.UI_THREAD
            /**
             * Read by runOnThreadOption on every dispatch, so a change affects callbacks posted
             * after it.
             */
            private set
        /**
         * The handler used when [threadOption] is [ThreadOption.HANDLER].
         */
        var handler: Handler? = null
            /**
             * Only used when threadOption is HANDLER.
             */
            private set
        /**
         * The microphone's audio source (MediaRecorder.AudioSource). Default is 7,
         * VOICE_COMMUNICATION.
         */
        var audioSource: Int = MediaRecorder.AudioSource.VOICE_COMMUNICATION
            private set
    }
}
