/*
 * Packs an integer task id and up to three object arguments into one Runnable; run() uses the id
 * to choose how to cast target, payload and extra and what work to do. The branches cover video
 * encoder session setup and codec stop or flush, audio stream and recorder callbacks, Firebase
 * plugin handlers that answer through a ResultCallback, fragment transition steps, experiment
 * assignment logging, and provider loading. Each branch reads only the three fields, so a caller
 * must pass objects of exactly the types that branch casts to, or run() throws ClassCastException.
 * Any id outside 0 to 28 runs the default branch, which posts a codec error listener task.
 */
package app.dispatch;

import app.dispatch2.HandlerRef;
import app.dispatch2.IntBitMath;
import app.dispatch2.ProfileConfigSupplier;
import app.dispatch2.ProviderConfig;
import app.dispatch2.ProviderHost;
import app.dispatch2.ProviderInitializer;
import app.dispatch2.ProviderLoader;

import analytics.AnalyticsLogger;
import analytics.ExperimentService;

import appinfo.FirebaseAppWrapper;

import arith.IndexMath;

import audio.AudioRecorder;
import audio.AudioRoutingCallback;
import audio.AudioStreamHolder;
import audio.AudioStreamOwner;

import bits.PairMath;

import camera.CameraSpec;
import camera.ErrorInfo;
import camera.SurfaceRequestSpec;

import checks.NullChecks;

import collect.OrderedStringMap;

import common.ErrorReporter;
import common.FontProviderLoader;
import common.FutureFactory;
import common.ThreadUtils;

import config.FilterSpec;

import core.AppInfoParser;
import core.PluginConstants;
import core.PluginResult;

import crash.CrashlyticsController;

import emoji.EmojiInitializer;
import emoji.EmojiLoadCallback;
import emoji.EmojiLoader;
import emoji.FontRequestHolder;

import encoder.CodecCallbackHost;
import encoder.CodecError;
import encoder.CodecErrorListener;
import encoder.CodecSession;
import encoder.CodecState;
import encoder.DataSpaceMode;
import encoder.EncoderResult;
import encoder.EncoderResultBuilder;
import encoder.ListenerTask;
import encoder.ObserverRegistry;
import encoder.SurfaceInput;

import exec.ExecutorSpec;

import executor.ExecutorCallback;
import executor.OffsetMath;

import experiment.ExperimentResult;

import flag.FlagRunner;

import fragment.FragmentHandle;
import fragment.FragmentSwitchHandler;
import fragment.FragmentTransitionHolder;
import fragment.TransitionImpl;
import fragment.TransitionListener;
import fragment.TransitionSupport;

import frame.FrameRequest;

import future.CameraFuture;

import futures.FailedFuture;
import futures.FutureUtil;

import gate.EntryHolder;
import gate.GatedRunner;

import misc.AudioCallback;
import misc.AudioErrorCallback;
import misc.FetchRequest;
import misc.StreamListener;

import monitor.RequestMonitor;

import numeric.TripleMath;

import observe.ObservedState;

import params.ParamsHolder;

import pending.ListenableResult;

import provider.ExperimentProvider;

import quirk.QuirkRegistry;

import receiver.CallbackReceiver;
import receiver.CallbackRequest;

import recorder.EncoderParams;
import recorder.EncoderSessionState;
import recorder.EncoderStopCallback;
import recorder.EncoderSurfaceListener;
import recorder.SessionResolver;
import recorder.VideoEncoderController;
import recorder.VideoEncoderSession;
import recorder.VideoRecorder;
import recorder.VideoSettings;

import remote.ConfigProvider;
import remote.ExperimentManager;
import remote.FirebaseAppInfo;

import remoteconfig.ObserverTask;
import remoteconfig.RemoteConfigMapper;

import reply.ResultCallback;

import resolve.ConfigResolver;
import resolve.ResolvedConfig;
import resolve.ResolverFactory;

import result.ResultCallbackRef;
import result.ResultHandler;
import result.ResultSink;

import routing.AudioRoutingApi;

import session.SessionController;
import session.SessionHandler;
import session.SessionResult;
import session.SessionSnapshot;
import session.SessionState;
import session.SnapshotIndex;
import session.SnapshotStore;

import store.ParamsSnapshot;

import support.SupplierTask;
import support.ThreadCheck;

import surface.CallbackHolder;
import surface.CameraEntry;
import surface.CameraEntryRegistry;
import surface.PendingSurface;
import surface.QualitySpec;
import surface.StateObserver;
import surface.SurfaceTarget;

import task.IntentHandler2;
import task.ParamsTask;

import util.ExecutorProvider;

import work.ResolverTask;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;

import com.amplifyframework.hub.AWSHubPlugin;
import com.amplifyframework.hub.HubChannel;
import com.amplifyframework.hub.HubEvent;
import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Every field is final and set once by a constructor, so each call to run() repeats the same work
 * on the same three objects.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(): ids 0 through 28 each have their own case, and any other value
     * falls into the default branch.
     */
    public final int taskId;
    /**
     * The meaning of target, payload and extra changes per branch; each case casts them to its own
     * types, and some branches leave one unused or read it only for a null check.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * The general constructor takes the id last; the caller must pair the id with objects whose
     * types match that id's branch in run().
     */
    public DispatchRunnable(final Object target, final Object payload, final Object extra, final int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * The taskId argument is ignored and 26 is always stored, so run() builds a CodecError from
     * the payload message and extra cause and passes it to the listener's onError.
     */
    public DispatchRunnable(final CodecErrorListener target, final int taskId, final String payload, final Throwable extra) {
        this.taskId = 26;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            default: {
                // Default branch: target is a CodecCallbackHost, payload the executor and extra
                // the error listener. Nothing is posted once the host's session is in the ERROR
                // state.
                final Executor executor = (Executor)this.payload;
                final CodecErrorListener listener = (CodecErrorListener)this.extra;
                final CodecSession session = ((CodecCallbackHost)this.target).session;
                if (session.state != CodecState.ERROR) {
                    try {
                        // A null listener throws NullPointerException here, before execute; the
                        // catch below handles only RejectedExecutionException, so that exception
                        // leaves run().
                        Objects.requireNonNull(listener);
                        executor.execute(new ListenerTask(listener, 1));
                    }
                    catch (RejectedExecutionException ex) {
                        // An executor that rejects the task is logged under the session tag
                        // instead of throwing out of run().
                        ExecutorProvider.error(session.tag, ex, "Unable to post to the supplied executor.");
                    }
                }
                return;
            }
            case 26: {
                ((CodecErrorListener)this.target).onError(new CodecError((String)this.payload, (Throwable)this.extra));
                return;
            }
            case 27: {
                // Task 27: codec stop or flush and the follow-up state change, described at
                // finishCodecTransition.
                this.finishCodecTransition();
                return;
            }
            case 28: {
                // Task 28: adds the observer under its executor, then at once posts the current
                // state to it, so a new observer does not wait for the next change to learn the
                // state.
                final ObserverRegistry observerRegistry = (ObserverRegistry)this.target;
                final Map observers = observerRegistry.observers;
                final StateObserver observer = (StateObserver)this.payload;
                // getClass() is used as a null check: a null observer or executor throws
                // NullPointerException before the map is touched.
                observer.getClass();
                final Executor executor = (Executor)this.extra;
                executor.getClass();
                // put replaces the executor of an observer that is already registered, and the
                // current state is posted to it again.
                observers.put(observer, executor);
                final ObservedState currentState = observerRegistry.currentState;
                executor.execute(new ObserverTask(16, observer, currentState));
                return;
            }
            case 25: {
                // Task 25: sets the messaging auto-init flag from the "enabled" entry, then reads
                // the flag back and replies with it under "isAutoInitEnabled".
                final Map payloadMap = (Map)this.payload;
                final ResultCallback resultCallback = (ResultCallback)this.extra;
                ((MessagingController)this.target).getClass();
                try {
                    final FirebaseMessaging c = FirebaseMessaging.c();
                    final Object value = payloadMap.get("enabled");
                    // A missing "enabled" entry throws here and a non-Boolean value fails the cast
                    // below; both land in the catch and go to onFailure instead of the success
                    // reply.
                    Objects.requireNonNull(value);
                    c.i((Boolean)value);
                    final AbstractMap orderedStringMap = new OrderedStringMap(0);
                    orderedStringMap.put("isAutoInitEnabled", c.e.b());
                    resultCallback.onSuccess(orderedStringMap);
                    return;
                }
                catch (Exception ex) {
                    resultCallback.onFailure(ex);
                    return;
                }
            }
            case 24: {
                // Task 24: installs the audio data callback and its executor on the stream; the
                // ThreadCheck is given the condition that the stream has not yet started.
                final AudioStreamHolder stream = ((AudioStreamOwner)this.target).stream;
                final AudioCallback audioCallback = (AudioCallback)this.payload;
                final ExecutorCallback executor = (ExecutorCallback)this.extra;
                ThreadCheck.check("AudioStream can not be started when setCallback.", !stream.started.get());
                // prepare() runs before the callback fields are set, so the callback and executor
                // are stored only after that call returns.
                stream.prepare();
                stream.audioCallback = audioCallback;
                stream.callbackExecutor = executor;
                // On Android Q and later the routing listener is tied to the new executor: any
                // earlier registration is removed first so the callback is not added twice, and
                // the same AudioRoutingCallback object is reused once created.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    final AudioRoutingCallback routingCallback = stream.routingCallback;
                    if (routingCallback != null) {
                        AudioRoutingApi.removeListener(stream.audioRecord, routingCallback);
                    }
                    if (stream.routingCallback == null) {
                        stream.routingCallback = new AudioRoutingCallback(stream);
                    }
                    AudioRoutingApi.addListener(stream.audioRecord, executor, stream.routingCallback);
                }
                return;
            }
            case 23: {
                // Task 23: stores the executor and error callbacks only while the recorder state
                // has ordinal 0; ordinals 1 and 2 throw AssertionError, and any other ordinal
                // returns without change.
                final AudioRecorder audioRecorder = (AudioRecorder)this.target;
                final int i = audioRecorder.state.ordinal();
                if (i != 0) {
                    if (i == 2 || i == 1) {
                        throw new AssertionError("The audio recording callback must be registered before the audio source is started.");
                    }
                }
                else {
                    audioRecorder.executorCallback = (ExecutorCallback)this.payload;
                    audioRecorder.errorCallback = (AudioErrorCallback)this.extra;
                }
                return;
            }
            case 22: {
                // Task 22: converts the map values to strings and applies them, described at
                // copyMapAsStrings.
                this.copyMapAsStrings();
                return;
            }
            case 21: {
                // Task 21: reads fetch info from the app's ConfigProvider and replies with its map
                // form plus a "parameters" entry; any exception goes to onFailure.
                final RemoteConfigMapper remoteConfigMapper = (RemoteConfigMapper)this.target;
                final FirebaseAppWrapper firebaseAppWrapper = (FirebaseAppWrapper)this.payload;
                final ResultCallback resultCallback2 = (ResultCallback)this.extra;
                remoteConfigMapper.getClass();
                try {
                    final FirebaseAppInfo fetchInfo = ((ConfigProvider)firebaseAppWrapper.get(ConfigProvider.class)).fetchInfo();
                    final HashMap map = RemoteConfigMapper.toMap(fetchInfo);
                    // The copy gets the "parameters" entry, so the map returned by toMap is left
                    // as it was.
                    final HashMap map2 = new HashMap(map);
                    map2.put("parameters", RemoteConfigMapper.parametersToMap(fetchInfo.getParameters()));
                    resultCallback2.onSuccess(map2);
                    return;
                }
                catch (Exception ex2) {
                    resultCallback2.onFailure(ex2);
                    return;
                }
            }
            case 20: {
                // Task 20: replies with a map that holds "isCrashlyticsCollectionEnabled" only
                // when the app is named "[DEFAULT]"; any other app gets an empty map as its
                // success reply.
                final ResultCallback resultCallback3 = (ResultCallback)this.payload;
                final FirebaseAppWrapper firebaseAppWrapper2 = (FirebaseAppWrapper)this.extra;
                final CrashlyticsController crashlyticsController = (CrashlyticsController)this.target;
                crashlyticsController.getClass();
                try {
                    final AbstractMap orderedStringMap2 = new OrderedStringMap(0);
                    // ensureInitialized runs before the name is read, and an exception from it
                    // goes to onFailure.
                    firebaseAppWrapper2.ensureInitialized();
                    if (firebaseAppWrapper2.name.equals("[DEFAULT]")) {
                        orderedStringMap2.put("isCrashlyticsCollectionEnabled", CrashlyticsController.readCollectionEnabled(crashlyticsController, FirebaseAppWrapper.getInstance()));
                    }
                    resultCallback3.onSuccess(orderedStringMap2);
                    return;
                }
                catch (Exception ex3) {
                    resultCallback3.onFailure(ex3);
                    return;
                }
            }
            case 19: {
                // Task 19: gathers the app name, options, data-collection flag and plugin
                // constants into one PluginResult and replies with it.
                final FirebaseAppWrapper firebaseAppWrapper3 = (FirebaseAppWrapper)this.payload;
                final ResultCallback resultCallback4 = (ResultCallback)this.extra;
                final HashMap cache = PluginConstants.cache;
                ((PluginConstants)this.target).getClass();
                try {
                    firebaseAppWrapper3.ensureInitialized();
                    final String name = firebaseAppWrapper3.name;
                    firebaseAppWrapper3.ensureInitialized();
                    final AppInfoParser appInfo = PluginConstants.toAppInfo(firebaseAppWrapper3.options);
                    final Boolean autoDataCollection = firebaseAppWrapper3.isAutoDataCollection();
                    // await blocks the running thread until the plugin-constants future completes.
                    final Map map3 = (Map)ExecutorProvider.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(firebaseAppWrapper3));
                    final PluginResult pluginResult = new PluginResult();
                    // A null name or null plugin constants throws IllegalStateException inside the
                    // try, so the caller gets onFailure and no partly filled result.
                    if (name == null) {
                        throw new IllegalStateException("Nonnull field \"name\" is null.");
                    }
                    pluginResult.name = name;
                    pluginResult.options = appInfo;
                    pluginResult.dataCollectionEnabled = autoDataCollection;
                    if (map3 == null) {
                        throw new IllegalStateException("Nonnull field \"pluginConstants\" is null.");
                    }
                    pluginResult.pluginConstants = map3;
                    resultCallback4.onSuccess(pluginResult);
                    return;
                }
                catch (Exception ex4) {
                    resultCallback4.onFailure(ex4);
                    return;
                }
            }
            case 18: {
                // Task 18 must run on the main thread; the flag is set to true before the listener
                // is detached from both the listener list and the pending set.
                ThreadCheck.check("Surface update cancellation should only occur on main thread.", ThreadUtils.mainThread());
                ((AtomicBoolean)this.target).set(true);
                final EncoderSurfaceListener encoderSurfaceListener = (EncoderSurfaceListener)this.extra;
                final CameraEntryRegistry cameraEntryRegistry = (CameraEntryRegistry)this.payload;
                ((ArrayList)cameraEntryRegistry.surfaceState.listeners).remove(encoderSurfaceListener);
                cameraEntryRegistry.pendingListeners.remove(encoderSurfaceListener);
                return;
            }
            case 17: {
                // Task 17 sets up a fresh VideoEncoderSession for a camera surface request, except
                // in two cases that end at the warning below: the request is already serviced, or
                // the current session holds this same request and the recorder is not recording.
                final VideoEncoderController videoEncoderController = (VideoEncoderController)this.target;
                final SurfaceRequestSpec surfaceRequestSpec = (SurfaceRequestSpec)this.payload;
                final SurfaceTarget surfaceTarget = (SurfaceTarget)this.extra;
                videoEncoderController.getClass();
                ignoreRequest: {
                    if (!surfaceRequestSpec.isServiced()) {
                        final VideoEncoderSession session = videoEncoderController.recorder.session;
                        // Ordinals 1 and 3 go to the warning only for the same request while not
                        // recording, otherwise they continue; ordinals 0, 2 and 4 always continue;
                        // any other state throws IllegalStateException.
                        final int i2 = session.state.ordinal();
                        if (i2 == 1 || i2 == 3) {
                            if (session.surfaceRequest == surfaceRequestSpec && !videoEncoderController.recorder.isRecording()) {
                                break ignoreRequest;
                            }
                        }
                        else if (i2 != 0 && i2 != 2 && i2 != 4) {
                            final StringBuilder sb = new StringBuilder("State ");
                            sb.append(session.state);
                            sb.append(" is not handled");
                            throw new IllegalStateException(sb.toString());
                        }
                        final VideoRecorder recorder = videoEncoderController.recorder;
                        final ExecutorSpec executorSpec = recorder.executorSpec;
                        final ExecutorCallback callback = recorder.callback;
                        final Executor executor2 = recorder.executor;
                        // The new session uses the recorder's executor spec, callback and
                        // executor; it replaces the recorder's current session further down.
                        final VideoEncoderSession session2 = new VideoEncoderSession(executorSpec, callback, executor2);
                        final EncoderParams encoderParams = (EncoderParams)VideoRecorder.resolveParams(videoEncoderController.recorder.mediaSpec);
                        final CameraSpec cameraSpec = surfaceRequestSpec.cameraSpec;
                        final ConfigResolver create = ResolverFactory.create(cameraSpec, encoderParams, videoEncoderController.recorder.capabilities);
                        final VideoSettings videoSettings = encoderParams.videoSettings;
                        final Size resolution = surfaceRequestSpec.resolution;
                        final Range frameRate = surfaceRequestSpec.frameRate;
                        final QualitySpec profile = create.profile;
                        SupplierTask supplierTask;
                        // When the resolver found a quality profile, a ProfileConfigSupplier is
                        // filled field by field; otherwise a ResolvedConfig is built from the same
                        // values without the profile. Either way get() below yields the
                        // EncoderResult.
                        if (profile != null) {
                            final String mimeType = create.mimeType;
                            final ProfileConfigSupplier builder = new ProfileConfigSupplier(0);
                            supplierTask = builder;
                            builder.mimeType = mimeType;
                            builder.surfaceTarget = surfaceTarget;
                            builder.videoSettings = videoSettings;
                            builder.resolution = resolution;
                            builder.profile = profile;
                            builder.cameraSpec = cameraSpec;
                            builder.frameRate = frameRate;
                        }
                        else {
                            supplierTask = new ResolvedConfig(create.mimeType, surfaceTarget, videoSettings, resolution, cameraSpec, frameRate);
                        }
                        final EncoderResult encoderResult = (EncoderResult)supplierTask.get();
                        final boolean defaultDataSpaceEnabled = videoEncoderController.recorder.defaultDataSpaceEnabled;
                        EncoderResult encoderResult3;
                        // The data space is changed only when the result's mode is DEFAULT, the
                        // recorder has defaultDataSpaceEnabled set, and
                        // MediaCodecDefaultDataSpaceQuirk is registered; in every other case the
                        // result is used unchanged.
                        if (encoderResult.dataSpaceMode == DataSpaceMode.DEFAULT) {
                            final MediaCodecDefaultDataSpaceQuirk mediaCodecDefaultDataSpaceQuirk = (MediaCodecDefaultDataSpaceQuirk)QuirkRegistry.instance.findInstance(MediaCodecDefaultDataSpaceQuirk.class);
                            EncoderResult encoderResult2;
                            if (defaultDataSpaceEnabled && mediaCodecDefaultDataSpaceQuirk != null) {
                                final DataSpaceMode overrideDefault = DataSpaceMode.OVERRIDE_DEFAULT;
                                // Every field is copied into the builder, then the data space mode
                                // is set to OVERRIDE_DEFAULT, which replaces the copied mode
                                // before build().
                                final EncoderResultBuilder encoderResultBuilder = new EncoderResultBuilder();
                                encoderResultBuilder.mime = encoderResult.mime;
                                encoderResultBuilder.codecName = encoderResult.codecName;
                                encoderResultBuilder.width = encoderResult.width;
                                encoderResultBuilder.height = encoderResult.height;
                                encoderResultBuilder.bitDepth = encoderResult.bitDepth;
                                encoderResultBuilder.dataSpaceMode = encoderResult.dataSpaceMode;
                                encoderResultBuilder.frameRate = encoderResult.frameRate;
                                encoderResultBuilder.profile = encoderResult.profile;
                                encoderResultBuilder.level = encoderResult.level;
                                encoderResultBuilder.extra = encoderResult.extra;
                                encoderResultBuilder.dataSpaceMode = overrideDefault;
                                encoderResult2 = encoderResultBuilder.build();
                            }
                            else {
                                encoderResult2 = encoderResult;
                            }
                            encoderResult3 = encoderResult2;
                        }
                        else {
                            encoderResult3 = encoderResult;
                        }
                        // The chosen result is stored on the recorder before configuration starts.
                        videoEncoderController.recorder.encoderResult = encoderResult3;
                        CameraFuture configureFuture;
                        // configure is allowed only from state ordinal 0; any other state gives a
                        // failed future rather than an exception, so the stop callback below still
                        // receives the outcome.
                        if (session2.state.ordinal() != 0) {
                            final IllegalStateException stateError = new IllegalStateException("configure() shouldn't be called in " + session2.state);
                            configureFuture = new FailedFuture(1, stateError);
                        }
                        else {
                            // The state becomes INITIALIZING and the request is recorded before
                            // the release futures and the encoder future are created.
                            session2.state = EncoderSessionState.INITIALIZING;
                            session2.surfaceRequest = surfaceRequestSpec;
                            ExecutorProvider.debug("VideoEncoderSession", "Create VideoEncoderSession: " + session2);
                            session2.releasedFuture = FutureFactory.getFuture(new SessionResolver(session2, 0));
                            session2.readyToReleaseFuture = FutureFactory.getFuture(new SessionResolver(session2, 1));
                            final ListenableResult encoderFuture = FutureFactory.getFuture(new ResolverTask(session2, surfaceRequestSpec, encoderResult3, 13));
                            // The encoder future's outcome is also delivered to a DispatchCallback
                            // with id 29 on the session's callback executor.
                            FutureUtil.addCallback(encoderFuture, new DispatchCallback(29, session2), session2.callbackExecutor);
                            configureFuture = FutureUtil.protect(encoderFuture);
                        }
                        final VideoRecorder recorder2 = videoEncoderController.recorder;
                        // The recorder's session is replaced whether configuration succeeds or
                        // fails; EncoderStopCallback gets the outcome on the recorder's callback
                        // executor.
                        recorder2.session = session2;
                        FutureUtil.addCallback(configureFuture, new EncoderStopCallback(0, videoEncoderController, session2), recorder2.callback);
                        return;
                    }
                }
                // Reached for a serviced request or for the break in the state check above; the
                // request is only logged and dropped.
                ExecutorProvider.warn("Recorder", "Ignore the SurfaceRequest " + surfaceRequestSpec + " isServiced: " + surfaceRequestSpec.isServiced() + " VideoEncoderSession: " + videoEncoderController.recorder.session + " has been configured with a persistent in-progress recording.");
                return;
            }
            case 16: {
                // Task 16: reads the enter-transition callback of the outgoing fragment when the
                // switch is a pop, and of the incoming fragment otherwise; the returned value is
                // not kept.
                final FragmentSwitchHandler fragmentSwitchHandler = (FragmentSwitchHandler)this.extra;
                NullChecks.checkParameter(fragmentSwitchHandler, "this$0");
                final FragmentHandle fragment = ((FragmentTransitionHolder)this.target).fragment;
                final FragmentHandle fragment2 = ((FragmentTransitionHolder)this.payload).fragment;
                final TransitionImpl impl = TransitionSupport.impl;
                NullChecks.checkParameter(fragment, "inFragment");
                NullChecks.checkParameter(fragment2, "outFragment");
                if (fragmentSwitchHandler.isPop) {
                    fragment2.getEnterTransitionCallback();
                    return;
                }
                fragment.getEnterTransitionCallback();
                return;
            }
            case 15: {
                // Task 15: ends the view's transition in its container first, then tells the
                // transition implementation that this listener's transition has ended.
                final ViewGroup viewGroup = (ViewGroup)this.target;
                NullChecks.checkParameter(viewGroup, "$container");
                final TransitionListener transitionListener = (TransitionListener)this.extra;
                NullChecks.checkParameter(transitionListener, "this$0");
                final View view = (View)this.payload;
                viewGroup.endViewTransition(view);
                transitionListener.fragmentHandle.transitionImpl.endTransition(transitionListener);
                return;
            }
            case 14: {
                // Task 14 runs exactly one of two runnables: payload when the runner's enabled
                // flag is set, extra when it is not.
                if (((FlagRunner)this.target).enabled) {
                    ((Runnable)this.payload).run();
                    return;
                }
                ((Runnable)this.extra).run();
                return;
            }
            // Task 13 forwards the entry holder and map entry to the listener's onEntry.
            case 13: {
                ((StreamListener)this.target).onEntry((EntryHolder)this.payload, (Map.Entry)this.extra);
                return;
            }
            case 12: {
                // Task 12 runs payload when the gate is open and extra when it is closed, so
                // exactly one of them runs.
                if (((GatedRunner)this.target).open) {
                    ((Runnable)this.payload).run();
                    return;
                }
                ((Runnable)this.extra).run();
                return;
            }
            case 11: {
                // Task 11: finds a font provider and starts loading emoji data on the given pool;
                // every failure is reported to the error reporter.
                final EmojiInitializer emojiInitializer = (EmojiInitializer)this.target;
                final ErrorReporter errorReporter = (ErrorReporter)this.payload;
                final ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor)this.extra;
                emojiInitializer.getClass();
                try {
                    final FontRequestHolder fontRequest = FontProviderLoader.findProvider(emojiInitializer.context);
                    // With no provider the RuntimeException is thrown inside the same try, so it
                    // takes the same report and shutdown path as a load failure.
                    if (fontRequest == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    final EmojiLoader loader = (EmojiLoader)fontRequest.loader;
                    // The pool is set on the loader under the loader's lock before load() starts.
                    synchronized (loader.lock) {
                        loader.executor = threadPoolExecutor;
                    }
                    fontRequest.loader.load(new EmojiLoadCallback(errorReporter, threadPoolExecutor));
                }
                catch (Throwable error) {
                    // Catching Throwable covers errors as well as exceptions; the pool is shut
                    // down after reporting so its threads are not left running.
                    errorReporter.report(error);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            case 10: {
                // Task 10: logs a personalization assignment for key s, but only when the
                // analytics service is present, both choices and arms are non-empty, a choice
                // exists for s, and its choiceId is non-empty.
                final ExperimentManager experimentManager = (ExperimentManager)this.target;
                final String s = (String)this.payload;
                final ExperimentResult experimentResult = (ExperimentResult)this.extra;
                final FetchRequest fetchRequest = experimentManager.request;
                final ExperimentService experimentService = (ExperimentService)((ExperimentProvider)fetchRequest.source).get();
                if (experimentService != null) {
                    final JSONObject choices = experimentResult.choices;
                    if (choices.length() >= 1) {
                        final JSONObject arms = experimentResult.arms;
                        if (arms.length() >= 1) {
                            final JSONObject optJSONObject = choices.optJSONObject(s);
                            if (optJSONObject != null) {
                                final String optString = optJSONObject.optString("choiceId");
                                if (!optString.isEmpty()) {
                                    final Map cache = (Map)fetchRequest.cache;
                                    // Check and update happen under one lock: if the cached
                                    // choiceId for s already matches, nothing is logged. For
                                    // example, choiceId "a" logs once, a repeat of "a" returns
                                    // early, and a later "b" logs again.
                                    synchronized (cache) {
                                        if (optString.equals(((Map)fetchRequest.cache).get(s))) {
                                            return;
                                        }
                                        ((Map)fetchRequest.cache).put(s, optString);
                                    }
                                    final Bundle bundle = new Bundle();
                                    bundle.putString("arm_key", s);
                                    bundle.putString("arm_value", arms.optString(s));
                                    bundle.putString("personalization_id", optJSONObject.optString("personalizationId"));
                                    // armIndex is -1 when the choice has no such entry.
                                    bundle.putInt("arm_index", optJSONObject.optInt("armIndex", -1));
                                    bundle.putString("group", optJSONObject.optString("group"));
                                    ((AnalyticsLogger)experimentService).logEvent("fp", "personalization_assignment", bundle);
                                    // A second event carries only the choiceId, under "_fpid".
                                    final Bundle bundle2 = new Bundle();
                                    bundle2.putString("_fpid", optString);
                                    ((AnalyticsLogger)experimentService).logEvent("fp", "_fpc", bundle2);
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 9: {
                // Task 9: registers the payload surface with the handler when it is not null, then
                // always resolves the extra surface, even when that one is null.
                final ResultSink resultHandler = (ResultHandler)((FetchRequest)this.target).source;
                final PendingSurface pendingSurface = (PendingSurface)this.payload;
                if (pendingSurface != null) {
                    resultHandler.register(pendingSurface);
                }
                final PendingSurface pendingSurface2 = (PendingSurface)this.extra;
                resultHandler.resolve(pendingSurface2);
                return;
            }
            case 8: {
                // Task 8: finds the first CameraEntry whose id equals the given string and
                // registers the callback with that entry's result sink.
                final ArrayList list = (ArrayList)this.target;
                final ResultCallbackRef resultCallbackRef = (ResultCallbackRef)this.payload;
                final String s2 = (String)this.extra;
                try {
                    final Iterator iterator = list.iterator();
                    Object next;
                    do {
                        final boolean hasNext = iterator.hasNext();
                        // next is reset to null on each pass, so a loop that ends without a match
                        // leaves it null and nothing is registered.
                        next = null;
                        if (!hasNext) {
                            break;
                        }
                        next = iterator.next();
                    } while (!NullChecks.areEqual(((CameraEntry)next).getId(), s2));
                    final CameraEntry cameraEntry = (CameraEntry)next;
                    if (cameraEntry != null) {
                        final ResultSink resultSink = cameraEntry.getResultSink();
                        if (resultSink != null) {
                            resultSink.register(resultCallbackRef);
                            return;
                        }
                    }
                }
                catch (IllegalArgumentException ex5) {}
                return;
            }
            case 7: {
                // Task 7: a non-null error goes to onError and the result list is ignored; only a
                // null error sends the extra list to onResult.
                final ErrorInfo errorInfo = (ErrorInfo)this.target;
                final CallbackHolder callbackHolder = (CallbackHolder)this.payload;
                if (errorInfo != null) {
                    callbackHolder.callback.onError(errorInfo);
                    return;
                }
                callbackHolder.callback.onResult((List)this.extra);
                return;
            }
            case 6: {
                // Task 6: onSuccess(null) is sent in a finally block, so the caller is answered
                // even when handle throws; that exception still leaves run() afterwards.
                final Intent intent = (Intent)this.payload;
                final ResultCallback resultCallback5 = (ResultCallback)this.extra;
                final IntentHandler2 intentHandler2 = (IntentHandler2)this.target;
                intentHandler2.getClass();
                try {
                    intentHandler2.handle(intent);
                    return;
                }
                finally {
                    resultCallback5.onSuccess(null);
                }
            }
            case 5: {
                // Task 5 forwards the request id and data, with the frame request, to the
                // receiver's onCallback.
                final CallbackRequest callbackRequest = (CallbackRequest)this.target;
                final int requestId = callbackRequest.requestId;
                final Object callbackReceiver = this.payload;
                final FrameRequest frameRequest = (FrameRequest)this.extra;
                ((CallbackReceiver)callbackReceiver).onCallback(requestId, callbackRequest.data, frameRequest);
                return;
            }
            case 4: {
                // Task 4 publishes the event on the given channel through the plugin's static
                // helper.
                final HubChannel hubChannel = (HubChannel)this.payload;
                final HubEvent hubEvent = (HubEvent)this.extra;
                AWSHubPlugin.b((AWSHubPlugin)this.target, hubChannel, hubEvent);
                return;
            }
            case 3: {
                // Task 3: sets the handler's current key, stores the result's snapshot when there
                // is one, and then refreshes the session state.
                final HandlerRef handlerRef = ((SessionController)this.target).handlerRef;
                final String key = (String)this.payload;
                final SessionHandler sessionHandler = (SessionHandler)handlerRef.handler;
                sessionHandler.currentKey = key;
                final SessionResult sessionResult = (SessionResult)this.extra;
                final SessionSnapshot snapshot = sessionResult.snapshot();
                final SessionState sessionState = sessionHandler.state;
                if (snapshot != null) {
                    final SnapshotStore store = sessionState.store;
                    final int id = sessionResult.getId();
                    final SnapshotIndex index = store.index;
                    final Integer boxedId = id;
                    // The snapshot is indexed by the result id; put replaces any snapshot already
                    // stored under that id, and dirty marks the state as changed before refresh().
                    index.entries.put(boxedId, snapshot);
                    sessionState.dirty = true;
                }
                // refresh() runs whether or not a snapshot was stored.
                sessionState.refresh();
                return;
            }
            case 2: {
                // Task 2: logs that the listener finished and removes the finished future from the
                // pending list; List.remove(Object) drops only the first equal element.
                final RequestMonitor requestMonitor = (RequestMonitor)this.target;
                requestMonitor.getClass();
                Log.d("RequestMonitor", "RequestListener " + (RequestListener)this.payload + " done " + requestMonitor);
                ((List)requestMonitor.pending).remove((ListenableResult)this.extra);
                return;
            }
            case 1: {
                // Task 1: initializes the shared provider initializer with the context before
                // anything else, then prepares a loader and loads with the same context.
                final ProviderHost host = (ProviderHost)this.target;
                host.getClass();
                final ProviderInitializer initializer = ProviderInitializer.instance;
                final Context context = (Context)this.payload;
                initializer.initialize(context);
                // encoded is rewritten in place by the loop, with mask as its key bytes; it is
                // read as text only in the step that builds the filter callback.
                final byte[] encoded = {83, -46, 118, 68, -59, 4, -117, -27, -72, -89, -86, -44};
                final byte[] mask = {62, -125, 48, 30, -73, 55, -34, 113, -19, -111, -39, -102};
                // state picks the next step; every step either sets state and continues or breaks
                // to the reset below, and the only way out of the loop is the return in the step
                // that builds the filter callback.
                int state = 1516727821;
                byte[] keyBytes = null;
                byte[] data = null;
                int offset = 0;
                int tail = 0;
                int remainder = 0;
                // Flattened state machine that decodes an embedded constant in place before the provider is loaded.
                while (true) {
                    // Each pass turns state into a step selector through fixed bit arithmetic; a
                    // selector with no matching case goes to the default step, which sets state
                    // again.
                    int spread = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
                    int shifted = state >>> 8;
                    int mixed = ExecutorProvider.mix(~spread & 0x26cc2060 & shifted, shifted, spread, (spread | 0x26cc2060) & shifted);
                    int folded = (mixed ^ 0x264c5215) + (mixed & 0x264c5215) * 2;
                    switch (~folded + (folded | 1) * 2 ^ 0x3962f1ef) {
                        case -1896910703: {
                            int length = data.length;
                            int negTail = 0 - tail;
                            int index = (length ^ negTail) + (length & negTail) * 2;
                            byte current = keyBytes[index];
                            int length1 = data.length;
                            int back = 0 - negTail;
                            int union = back | length1;
                            byte other = keyBytes[IndexMath.mix(back, 2, union, length1 ^ back ^ union)];
                            keyBytes[index] = (byte) ((byte) ((byte) 2 * (byte) (other | current)) - (byte) (other ^ current));
                            state = -746753280;
                            continue;
                        }
                        case -1725904394: {
                            // data.length % 4 counts the trailing bytes that lie outside whole
                            // four-byte groups.
                            remainder = data.length % 4;
                            long lhs = remainder;
                            long rhs = 1;
                            if (((lhs < rhs ? -1 : lhs == rhs ? 0 : 1) >>> 31 & 1) != 0) {
                                state = -458924450;
                                continue;
                            }
                            break;
                        }
                        // Works on one four-byte group ending at offset: key and data bytes are
                        // packed into words, combined, and the result is written back into data
                        // one byte at a time, with its lowest byte at offset.
                        case -1399959314: {
                            int idx0 = ExecutorProvider.mix(0xb82b9fa4 & offset, offset, 3, 0xb82b9fa7 & offset);
                            byte keyTop = (byte) keyBytes[idx0];
                            int keyHigh = (keyTop & 0x1000000) * (keyTop | 0x1000000) + (keyTop & 0xfeffffff) * (~keyTop & 0x1000000);
                            int prev = offset - 1;
                            int idx1 = prev - (offset | 0xfffffffd);
                            int keyByte1 = keyBytes[idx1] & 0xff;
                            int keyMid = keyByte1 * (~keyByte1 & 0x10000);
                            int keyPartial = IntBitMath.combine(keyMid, keyHigh, 1, -1 - keyMid | -1 - keyHigh);
                            int idx2 = prev - (offset | 0xfffffffe);
                            int keyByte2 = keyBytes[idx2] & 0xff;
                            int keyLow = keyByte2 * (~keyByte2 & 0x100);
                            int keyPartial2 = keyLow - 1 - (~keyPartial | keyLow);
                            int keyByte3 = keyBytes[offset] & 0xff;
                            int keyWord = IntBitMath.combine(keyPartial2, keyByte3, 1, -1 - keyPartial2 | -1 - keyByte3);
                            byte dataTop = (byte) data[idx0];
                            int dataHigh = (dataTop & 0x1000000) * (dataTop | 0x1000000)
                                    + (dataTop & 0xfeffffff) * (~dataTop & 0x1000000);
                            int dataByte1 = data[idx1] & 0xff;
                            int dataPartial = (~dataHigh & dataByte1 * (~dataByte1 & 0x10000)) + dataHigh;
                            int dataByte2 = data[idx2] & 0xff;
                            int dataLow = dataByte2 * (~dataByte2 & 0x100);
                            int dataPartial2 = ~((dataPartial | (~dataLow | 0x3652d953)) - (dataLow & 0x3652d953 | dataPartial));
                            int dataByte3 = data[offset] & 0xff;
                            int dataWord = ~((~dataPartial2 | 0x557285b4 | dataByte3) - (dataPartial2 & 0x557285b4 | dataByte3));
                            double keyValue = keyWord;
                            int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                            int adjustedKey = -1254002618 - (shiftedKey & 2 | -1672003491 - shiftedKey);
                            int result = adjustedKey + dataWord - (adjustedKey & dataWord) * 2;
                            data[offset] = (byte) result;
                            data[idx2] = (byte) (result >>> 8);
                            data[idx1] = (byte) (result >>> 16);
                            data[idx0] = (byte) (result >>> 24);
                            // This adds 4 to offset: the xor gives the sum without carries and the
                            // and-term times two adds the carries back.
                            offset = (offset ^ 4) + (offset & 4) * 2;
                            int length = data.length;
                            int negRemainder = 0 - data.length % 4;
                            long lhs = offset;
                            long rhs = OffsetMath.apply(length & 2 | PairMath.apply(negRemainder, length), negRemainder * 3);
                            int below = (lhs < rhs ? -1 : lhs == rhs ? 0 : 1) >>> 31 & 1;
                            state = below != 0 ? -1605440657 : -365117735;
                            if (below != 0) {
                                continue;
                            }
                            state = -169475207;
                            continue;
                        }
                        case -1135475043: {
                            final Charset charset = StandardCharsets.UTF_8;
                            // The rewritten bytes are read as UTF-8 and interned; the returned
                            // string is not kept.
                            new String(encoded, charset).intern();
                            final FilterSpec spec = (FilterSpec) this.extra;
                            final String[] primaryNames = (String[]) spec.primaryNames;
                            DispatchCallback filterCallback;
                            resolve: {
                                // A filter callback is built only when at least one of the four
                                // name arrays in the spec is non-null and non-empty; when all four
                                // are null or empty the callback stays null.
                                if (primaryNames == null || primaryNames.length == 0) {
                                    final String[] secondaryNames = (String[]) spec.secondaryNames;
                                    if (secondaryNames == null || secondaryNames.length == 0) {
                                        final String[][] nameGroups = (String[][]) spec.nameGroups;
                                        if (nameGroups == null || nameGroups.length == 0) {
                                            final String[] extraNames = (String[]) spec.extraNames;
                                            if (extraNames == null || extraNames.length == 0) {
                                                filterCallback = null;
                                                break resolve;
                                            }
                                        }
                                    }
                                }
                                filterCallback = new DispatchCallback(spec);
                            }
                            final ProviderConfig config = host.config;
                            // The loader is created once, on the first run that has a filter
                            // callback, and reused after that; with no loader and no callback
                            // nothing is loaded.
                            if (config.loader == null && filterCallback != null) {
                                config.loader = new ProviderLoader(config.settings, config.options, filterCallback);
                            }
                            final ProviderLoader loader = config.loader;
                            if (loader != null) {
                                loader.load(context);
                            }
                            return;
                        }
                        case 180635757:
                            // First step: points the key and data arrays at mask and encoded and
                            // starts the group offset at zero.
                            keyBytes = mask;
                            data = encoded;
                            offset = 0;
                            state = -1605440657;
                            continue;
                        case 511524454: {
                            int length = data.length;
                            int negTail = 0 - tail;
                            int back = 0 - negTail;
                            int length1 = data.length;
                            byte current = data[(length1 | negTail) * 2 - (length1 ^ negTail)];
                            int length2 = data.length;
                            byte other = keyBytes[(length2 ^ negTail) + (length2 & negTail) * 2];
                            data[(length ^ back) - (~length & back) * 2] = (byte) ((byte) ((byte) other - (byte) current)
                                    + (byte) ((byte) 2 * (byte) (~other & current)));
                            remainder = TripleMath.apply(tail, 3, ~tail * 2);
                            long lhs = tail;
                            long rhs = 2;
                            if (((lhs < rhs ? -1 : lhs == rhs ? 0 : 1) >>> 31 & 1) != 0) {
                                state = -458924450;
                                continue;
                            }
                            break;
                        }
                        case 961838909: {
                            int length = data.length;
                            int negRemainder = 0 - remainder;
                            double probe = (byte) keyBytes[(length | negRemainder) - (~negRemainder & 0x9dab291 & length)
                                    + ((negRemainder | 0x9dab291) & length)];
                            int positive;
                            if ((probe < Double.NaN ? -1 : probe == Double.NaN ? 0 : 1) <= -1) {
                                positive = 0;
                            } else {
                                positive = 1;
                            }
                            state = positive != 0 ? -365117735 : 1093626513;
                            if (positive != 0) {
                                state = -746753280;
                            }
                            tail = remainder;
                            continue;
                        }
                        default:
                            state = -365117735;
                            continue;
                    }
                    state = -365117735;
                }
            }
            // Task 0 forwards the capture session and the prepared surface to the listener's
            // onSurfacePrepared.
            case 0: {
                ((SurfaceCallback)this.target).listener.onSurfacePrepared((CameraCaptureSession)this.payload, (Surface)this.extra);
                return;
            }
        }
    }

    /**
     * Turns a map of mixed values into string values, hands them to the remote config executor and
     * replies once that work completes. String values are kept; Long and Integer become
     * Long.toString text; Double uses Double.toString; null stays null; any other type, such as
     * Boolean, is left out. For example {"a": 5, "b": 2.5, "c": true} becomes {"a": "5", "b":
     * "2.5"}.
     */
    private void copyMapAsStrings() {
        Map source = (Map) this.target;
        FirebaseAppInfo remoteConfig = (FirebaseAppInfo) this.payload;
        ResultCallback callback = (ResultCallback) this.extra;
        try {
            // Each key is cast to String, so a non-string key throws ClassCastException, which the
            // catch turns into onFailure.
            ParamsHolder holder = new ParamsHolder(17, false);
            holder.values = new HashMap();
            for (Map.Entry entry : (Set<Map.Entry>) source.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    ((HashMap) holder.values).put((String) entry.getKey(), (String) value);
                } else if (value instanceof Long) {
                    ((HashMap) holder.values).put((String) entry.getKey(), Long.toString(((Long) value).longValue()));
                } else if (value instanceof Integer) {
                    ((HashMap) holder.values).put((String) entry.getKey(), Long.toString((long) ((Integer) value).intValue()));
                } else if (value instanceof Double) {
                    ((HashMap) holder.values).put((String) entry.getKey(), Double.toString(((Double) value).doubleValue()));
                } else if (value == null) {
                    ((HashMap) holder.values).put((String) entry.getKey(), null);
                }
            }
            ParamsSnapshot snapshot = new ParamsSnapshot(holder);
            remoteConfig.getClass();
            ParamsTask paramsTask = new ParamsTask(2, remoteConfig, snapshot);
            // The task runs on the remote config executor and this thread waits for it, so
            // onSuccess is sent only after the values have been applied.
            ExecutorProvider.await(ExecutorProvider.call(remoteConfig.executor, paramsTask));
            callback.onSuccess(null);
        } catch (Exception ex) {
            callback.onFailure(ex);
        }
    }

    /**
     * Ends a codec stop or flush: unless the session is in ERROR, the codec is flushed or stopped,
     * then the completion callback runs and the session moves to its next state from what was
     * pending.
     */
    private void finishCodecTransition() {
        CodecSession codecSession = (CodecSession) this.target;
        ArrayList pendingBuffers = (ArrayList) this.payload;
        Runnable completionCallback = (Runnable) this.extra;
        // In ERROR the codec is not touched, but the completion callback and the state handling
        // below still run.
        if (codecSession.state != CodecState.ERROR) {
            if (!pendingBuffers.isEmpty()) {
                ExecutorProvider.debug(codecSession.tag, "encoded data and input buffers are returned");
            }
            // The flush-or-stop path needs surface input, a codec that is not yet released, and
            // MediaCodecDefaultDataSpaceQuirk's sibling
            // StopCodecAfterSurfaceRemovalCrashMediaServerQuirk absent; stopInsteadOfFlush then
            // picks stop over flush.
            if ((codecSession.surface instanceof SurfaceInput) && !codecSession.released && QuirkRegistry.instance.findInstance(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null) {
                if (codecSession.stopInsteadOfFlush) {
                    ExecutorProvider.debug(codecSession.tag, "mMediaCodec.stop()");
                    codecSession.codec.stop();
                } else {
                    ExecutorProvider.debug(codecSession.tag, "mMediaCodec.flush()");
                    codecSession.codec.flush();
                }
                // codecFlushed is set only on this path, which lets the stopCodec call below be
                // skipped.
                codecSession.codecFlushed = true;
            } else {
                ExecutorProvider.debug(codecSession.tag, "mMediaCodec.stop()");
                codecSession.codec.stop();
            }
        }
        // The completion callback runs before the pending state is read, so it sees the session
        // before the move to CONFIGURED.
        completionCallback.run();
        CodecState previousState = codecSession.state;
        // A pending release destroys the session and returns at once; it never reaches CONFIGURED
        // or a restart.
        if (previousState == CodecState.PENDING_RELEASE) {
            codecSession.destroy();
            return;
        }
        // When the codec was not flushed here, or the session was in ERROR, stopCodec runs before
        // the state becomes CONFIGURED.
        if (!codecSession.codecFlushed) {
            codecSession.stopCodec();
        }
        codecSession.setState(CodecState.CONFIGURED);
        // A pending start restarts the codec after it is CONFIGURED; the paused variant starts it
        // and then pauses it at once.
        if (previousState == CodecState.PENDING_START || previousState == CodecState.PENDING_START_PAUSED) {
            codecSession.start();
            if (previousState == CodecState.PENDING_START_PAUSED) {
                codecSession.pause();
            }
        }
    }
}
