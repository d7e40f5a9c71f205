/*
 * Plays short call sounds through a reference-counted SoundPool, except the reconnecting and
 * reconnected sounds, which each get their own MediaPlayer. init() creates the pool on the first
 * reference and, on every call, reloads each SoundType from the resource ids in
 * SendBirdCall.Options.soundVolumes. release() tears everything down when the last reference goes.
 * Pool samples load asynchronously, so playSound() queues a request whose sample is not ready and
 * onLoadComplete() plays it once the pool reports that sample. Per-type state lives in
 * SoundMetaData entries keyed by SoundType.
 */
package com.sendbird.calls.internal

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.SendBirdCall.SoundType
import com.sendbird.calls.internal.util.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

internal class SoundManager(private val context: Context) {
    private var soundPool: SoundPool? = null
    /**
     * Counts init() calls minus release() calls; the pool is built when it leaves 0 and released
     * when it returns to 0.
     */
    private val refCount = AtomicInteger(0)
    private val soundMetaDataMap: ConcurrentHashMap<SoundType, SoundMetaData> = ConcurrentHashMap()
    /**
     * Sound types requested while their pool sample was still loading; onLoadComplete() and
     * stopSound() take entries out.
     */
    private val playQueue: ConcurrentLinkedQueue<SoundType> = ConcurrentLinkedQueue()
    private val audioManager: AudioManager

    private val playingStates: MutableMap<SoundType, Boolean> = ConcurrentHashMap()

    /**
     * Holds either a pool sample id, plus the stream id of the sound now playing, or a
     * MediaPlayer. After unloading, both are null, the entry stays in the map and hasSound() is
     * false.
     */
    private class SoundMetaData(private val resId: Int, var soundId: Int?, var streamId: Int?, var mediaPlayer: MediaPlayer?) {
        var loaded = false

        fun hasSound(): Boolean {
            return soundId != null || mediaPlayer != null
        }

        // Lets loadSound() skip reloading when the configured resource is unchanged; an emptied
        // entry never matches, so it is reloaded.
        fun hasSameResId(otherResId: Int): Boolean {
            return hasSound() && resId == otherResId
        }
    }

    init {
        Logger.v("[SoundManager] SoundManager()")
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * The status argument is only logged, so a sample is marked loaded whatever status the pool
     * reports. At most one queued request is played per event: the first one whose type maps to
     * this sample id.
     */
    private fun onLoadComplete(pool: SoundPool, sampleId: Int, status: Int) {
        Logger.v("[SoundManager] setOnLoadCompleteListener() => sampleId: $sampleId, status: $status")
        for (soundMetaData in soundMetaDataMap.values) {
            if (soundMetaData.soundId != null && soundMetaData.soundId == sampleId) {
                soundMetaData.loaded = true
                break
            }
        }
        // Plays a sound that was requested before its sample finished loading.
        for (soundType in playQueue) {
            val sound = soundMetaDataMap[soundType]
            if (sound != null && sound.soundId != null && sound.soundId == sampleId) {
                playQueue.remove(soundType)
                playSound(soundType)
                break
            }
        }
    }

    /**
     * Syncs every SoundType with the current options. A type with a resource id is loaded or kept,
     * and a type without one is unloaded, so changed options take effect on the next init().
     */
    private fun loadDefaultSounds() {
        if (soundPool == null) {
            return
        }
        Logger.v("[SoundManager] loadDefaultSounds()")
        for (soundType in SoundType.values()) {
            val resId = SendBirdCall.Options.soundVolumes[soundType]
            if (resId != null) {
                loadSound(soundType, resId)
            } else {
                unloadSound(soundType)
            }
        }
    }

    /**
     * A type whose loaded resource matches resId is left alone; otherwise the old sample or player
     * is unloaded first. If MediaPlayer.create returns null or loading throws, the type keeps its
     * emptied entry and playSound() finds nothing to play.
     */
    private fun loadSound(soundType: SoundType, resId: Int) {
        var sound = soundMetaDataMap[soundType]
        if (sound != null) {
            if (sound.hasSameResId(resId)) {
                return
            }
            if (sound.hasSound()) {
                unloadSound(soundType)
            }
        }
        // Reconnection sounds use a MediaPlayer; all other sounds are loaded into the SoundPool.
        if (soundType == SoundType.RECONNECTING || soundType == SoundType.RECONNECTED) {
            try {
                val mediaPlayer = MediaPlayer.create(context, resId)
                if (mediaPlayer != null) {
                    mediaPlayer.isLooping = false
                    Logger.v("[SoundManager] loadSound(soundType: $soundType, resId: $resId)")
                    sound = SoundMetaData(resId, null, null, mediaPlayer)
                    soundMetaDataMap[soundType] = sound
                }
            } catch (e: Exception) {
                Logger.w("[SoundManager] loadSound(soundType: $soundType, resId: $resId) => e: ${e.message}")
            }
        } else {
            try {
                // load() returns a sample id at once, but the sample can be played only after the
                // load-complete callback sets loaded.
                val soundId = soundPool?.load(context, resId, 1)
                Logger.v("[SoundManager] loadSound(soundType: $soundType, soundId: $soundId, resId: $resId)")
                sound = SoundMetaData(resId, soundId, null, null)
                soundMetaDataMap[soundType] = sound
            } catch (e: Exception) {
                Logger.w("[SoundManager] loadSound(soundType: $soundType, resId: $resId) => e: ${e.message}")
            }
        }
    }

    private fun unloadSound(soundType: SoundType) {
        val sound = soundMetaDataMap[soundType] ?: return
        stopSound(soundType)
        if (soundType == SoundType.RECONNECTING || soundType == SoundType.RECONNECTED) {
            val mediaPlayer = sound.mediaPlayer
            if (mediaPlayer != null) {
                Logger.v("[SoundManager] unloadSound(soundType: $soundType)")
                mediaPlayer.release()
                sound.mediaPlayer = null
            }
        } else {
            val soundId = sound.soundId
            if (soundId != null) {
                Logger.v("[SoundManager] unloadSound(soundType: $soundType, soundId: $soundId)")
                soundPool?.unload(soundId)
                sound.soundId = null
                sound.loaded = false
            }
        }
    }

    /**
     * Must be balanced by release(). Example: two callers call init(), refCount goes from 0 to 2
     * and the pool is built once; the first release() only logs and the second frees everything.
     * loadDefaultSounds() runs on every call, so later callers also pick up changed options.
     */
    fun init() {
        if (refCount.getAndIncrement() == 0) {
            if (soundPool == null) {
                Logger.v("[SoundManager] init()")
                soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SoundPool.Builder().setMaxStreams(2).build()
                } else {
                    @Suppress("DEPRECATION")
                    SoundPool(2, AudioManager.STREAM_MUSIC, 0)
                }
                // Registered before any load() call, so no completion is missed.
                soundPool?.setOnLoadCompleteListener { pool, sampleId, status ->
                    onLoadComplete(pool, sampleId, status)
                }
            }
        } else {
            Logger.v("[SoundManager] init() => mRefCount: $refCount")
        }
        loadDefaultSounds()
    }

    fun playSound(soundType: SoundType) {
        val sound = soundMetaDataMap[soundType] ?: return
        // Dialing and ringing exclude each other: starting either one stops both first, including
        // a loop already running.
        if (soundType == SoundType.DIALING || soundType == SoundType.RINGING) {
            stopSound(SoundType.DIALING)
            stopSound(SoundType.RINGING)
        }
        playingStates[soundType] = true
        if (soundType == SoundType.RECONNECTING || soundType == SoundType.RECONNECTED) {
            val mediaPlayer = sound.mediaPlayer
            if (mediaPlayer != null) {
                Logger.v("[SoundManager] playSound(soundType: $soundType)")
                mediaPlayer.start()
            }
        } else {
            val soundId = sound.soundId
            if (soundId != null) {
                if (sound.loaded) {
                    // Volume is the music stream's current level as a fraction of its maximum,
                    // used for both channels; for example, 6 of 15 gives 0.4.
                    val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
                    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
                    val v = volume / maxVolume
                    // -1 loops until stopSound() stops the stream; 0 plays once.
                    val looping = if (soundType == SoundType.DIALING || soundType == SoundType.RINGING) -1 else 0
                    // Plays only in normal ringer mode. Silent or vibrate mode suppresses every
                    // pool sound except DIALING when debug is enabled.
                    if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL || soundType == SoundType.DIALING && SendBirdCall.Options.isDebugEnabled) {
                        val streamId = soundPool?.play(soundId, v, v, 1, looping, 1.0f)
                        Logger.v("[SoundManager] playSound(soundType: $soundType) => soundId: $soundId, volume: $v, streamVolume: $volume, streamMaxVolume: $maxVolume")
                        Logger.v("[SoundManager] playSound(soundType: $soundType) => streamId: $streamId")
                        sound.streamId = streamId
                    } else {
                        Logger.v("[SoundManager] playSound(soundType: $soundType) => mAudioManager.getRingerMode(): ${audioManager.ringerMode}")
                    }
                } else {
                    Logger.v("[SoundManager] mPlayQueue.add(soundType: $soundType, soundId: $soundId)")
                    // Played later by onLoadComplete() when this sample's load completes, unless
                    // stopSound() removes it first.
                    playQueue.add(soundType)
                }
            }
        }
    }

    /**
     * Only the call that takes refCount from 1 to 0 frees resources. It unloads every type,
     * empties the map and queue, and releases the pool, after which init() must run again before
     * sounds can play.
     */
    fun release() {
        if (refCount.getAndDecrement() == 1) {
            if (soundPool == null) {
                return
            }
            for (soundType in SoundType.values()) {
                unloadSound(soundType)
            }
            Logger.v("[SoundManager] release()")
            soundMetaDataMap.clear()
            playQueue.clear()
            if (soundPool != null) {
                soundPool?.release()
            }
            soundPool = null
        } else {
            Logger.v("[SoundManager] release() => mRefCount: $refCount")
        }
    }

    fun stopSound(soundType: SoundType) {
        val sound = soundMetaDataMap[soundType]
        if (sound == null) {
            Logger.v("[SoundManager] soundMetaData is null")
            return
        }
        playingStates[soundType] = false
        if (soundType == SoundType.RECONNECTING || soundType == SoundType.RECONNECTED) {
            val mediaPlayer = sound.mediaPlayer
            // An idle player is left as it is, so prepare() runs only after a real stop().
            if (mediaPlayer == null || !mediaPlayer.isPlaying) {
                return
            }
            Logger.v("[SoundManager] stopSound(soundType: $soundType)")
            mediaPlayer.stop()
            // A stopped player must be prepared again before the next start().
            mediaPlayer.prepare()
        } else {
            val streamId = sound.streamId
            if (streamId != null) {
                Logger.v("[SoundManager] stopSound(soundType: $soundType, streamId: $streamId)")
                soundPool?.stop(streamId)
                sound.streamId = null
            }
            // Also drops a request still waiting for its sample, so a stopped sound does not start
            // when loading finishes.
            playQueue.remove(soundType)
        }
    }
}
