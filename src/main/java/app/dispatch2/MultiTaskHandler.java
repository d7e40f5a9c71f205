/*
 * Adapts many unrelated callback interfaces through one class. Each instance holds a target object
 * and an integer kind, and most methods cast the target to the type they expect; several methods
 * switch on kind to pick a behaviour. The handlers cover location results, camera repository
 * shutdown, event-store cleanup and dropped-event metrics, registration response parsing,
 * disposable completion, image delivery and attestation key checks. Some handlers create further
 * instances: the kind-3 database task makes a kind-7 instance to read its cursor, and the kind-10
 * start makes a kind-24 instance for the deinit future. A target whose type does not fit the
 * chosen branch fails with ClassCastException.
 */
package app.dispatch2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.amplifyframework.core.Action;
import com.amplifyframework.devmenu.DeveloperMenu;
import com.amplifyframework.devmenu.DeveloperMenuActivity;
import com.amplifyframework.rx.RxStorageBinding;

import adapter.FutureFactory;
import analysis.ImageAnalyzerConfig;
import analysis.ImageResult;
import camera.CameraShutdownTask;
import camera.ImageAnalysisState;
import camera.ImageException;
import camera.ImageProxy;
import channel.LocationCallbackHolder;
import checks.Checks;
import completable.DisposableCallback;
import concurrent.CameraFutureHolder;
import concurrent.CompletableFuture;
import concurrent.CompleterCallback;
import disposal.DisposableState;
import disposables.Disposable;
import dropped.EventDropCursorCallback;
import drops.EventDropCounts;
import drops.EventDropReason;
import emitter.AtomicDisposable;
import errors.LocationErrorType;
import eventstore.EventStoreDatabase;
import eventstore.EventStoreQuery;
import executors.ExecutorProvider;
import fetch.AudioCallback;
import fetch.FetchRequest;
import filter.EventFilter;
import format.RegistrationTarget;
import future.CameraFuture;
import futures.CameraFutureEmpty;
import guard.EventSource;
import imaging.ImageAnalyzerHolder;
import intents.IntentHandler;
import intents.TaskHolder;
import app.dispatch.RequestCompleteHolder;
import location.LocationListenerHolder;
import matching.RegistrationIdUtil;
import matching.RegistrationRequest;
import matching.RequestMatcher;
import metrics.ResultBuilder;
import observable.StorageOperationResult;
import refresh.LocationRefresher;
import repository.CameraImageProxy;
import repository.CameraRelease;
import repository.CameraRepository;
import repository.CameraRepositoryState;
import rx.DisposableCompletion;
import settings.LocationAvailability;
import settings.LocationResultHolder;
import tasks.OnCanceledListener;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskImpl;
import tasks.TaskRuntimeException;
import upload.EventUploader;
import upload.MetricsUploader;
import v4.EventContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;

/**
 * Shared callback object; {@code kind} selects which of the unrelated handlers runs.
 */
public final class MultiTaskHandler implements TaskSupplier, RequestMatcher, EventSource, EventStoreQuery, CompletableFuture, CameraRepository, DeveloperMenu.HideAction, Action, DisposableCompletion, OnCompleteListener, OnSuccessListener, OnFailureListener, OnCanceledListener {
    /**
     * Object every handler works on. Its runtime type must match the cast in the branch that kind
     * selects; extractRegistrationId is the only method that never reads it.
     */
    public final Object target;
    /**
     * Chooses the branch in methods that switch. Methods without a switch ignore it, so any value
     * works for them.
     */
    public final int kind;

    /**
     * Fixes kind at 0 and keeps only the manager; ctx is not stored. run() casts target to
     * AttestationKeyManager and never reads kind.
     */
    public MultiTaskHandler(AttestationKeyManager mgr, Context ctx) {
        this.kind = 0;
        this.target = mgr;
    }

    /**
     * General constructor. Other code picks the kind to match the interface the instance is
     * registered under.
     */
    public MultiTaskHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Finishes the activity held in target, whatever the kind.
     */
    @Override
    public void hideDeveloperMenu() {
        ((DeveloperMenuActivity) this.target).finish();
    }

    @Override
    public void onComplete(Task task) {
        // Kinds 21, 22 and 23 ignore the task. Every other kind treats it as a location-settings
        // result.
        switch (this.kind) {
            case 21:
                IntentHandler.handle((Intent) this.target);
                break;
            case 22:
                ((TaskHolder) this.target).callback.complete(null);
                break;
            case 23:
                ((ScheduledFuture) this.target).cancel(false);
                break;
            default:
                AudioCallback audioCallback = (AudioCallback) this.target;
                // A failed task and a successful task with a null result both report
                // locationServicesDisabled. Only a non-null result leads to success.
                if (task.isSuccessful()) {
                    LocationResultHolder locationResult = (LocationResultHolder) task.getResult();
                    if (locationResult != null) {
                        LocationAvailability availability = locationResult.response.states;
                        // A null availability counts as unusable for both providers. The callback
                        // gets true if either provider is usable; for example, gps false and
                        // network true gives success(true).
                        boolean gpsEnabled = availability != null && availability.gpsUsable;
                        boolean networkEnabled = availability != null && availability.networkUsable;
                        ((LocationCallbackHolder) audioCallback.result).success(Boolean.valueOf(gpsEnabled || networkEnabled));
                    } else {
                        ((LocationCallbackHolder) audioCallback.result).error(LocationErrorType.locationServicesDisabled.toString(), LocationErrorType.locationServicesDisabled.toDescription(), null);
                    }
                    break;
                } else {
                    ((LocationCallbackHolder) audioCallback.result).error(LocationErrorType.locationServicesDisabled.toString(), LocationErrorType.locationServicesDisabled.toDescription(), null);
                    break;
                }
        }
    }

    @Override
    public void onFailure(Exception exc) {
        // The exception itself is not passed on; the listener only receives
        // errorWhileAcquiringPosition.
        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        ((LocationListenerHolder) this.target).onError(LocationErrorType.errorWhileAcquiringPosition);
    }

    @Override
    public Object start(CompleterCallback completerCallback) {
        // Each case either keeps the completer or hands it to later work, which completes it. The
        // returned string only labels the pending operation.
        switch (this.kind) {
            case 8:
                RequestCompleteHolder requestCompleteListener = (RequestCompleteHolder) this.target;
                // Stored so the holder can complete the future when its request finishes.
                requestCompleteListener.completer = completerCallback;
                return "RequestCompleteListener[" + requestCompleteListener + "]";
            case 10:
                CameraShutdownTask task = (CameraShutdownTask) this.target;
                // The worker is shut down before the repository's cameras are released.
                task.worker.shutdown();
                CameraRepositoryState repository = task.repository;
                CameraFuture future;
                // cameras, releasingCameras and deinitFuture are read and changed under this lock.
                // Case 24 uses the same lock to store the deinit completer, so the two paths see
                // each other's writes.
                synchronized (repository.lock) {
                    // With no cameras left, a deinit future still pending is reused. If there is
                    // none, the shared CameraFutureEmpty instance stands in.
                    if (repository.cameras.isEmpty()) {
                        future = repository.deinitFuture;
                        if (future == null) {
                            future = CameraFutureEmpty.INSTANCE;
                        }
                    } else {
                        CameraFutureHolder pending = repository.deinitFuture;
                        if (pending == null) {
                            // A new future is made only when none is pending, so repeated
                            // shutdowns share one. Its kind-24 handler stores the completer on the
                            // repository.
                            pending = FutureFactory.create(new MultiTaskHandler(24, repository));
                            repository.deinitFuture = pending;
                        }
                        // Every camera is added to releasingCameras before its release starts.
                        // When each release finishes, a kind-26 runner on the direct executor gets
                        // the repository and the camera. The map is cleared afterwards, so a later
                        // shutdown finds no cameras.
                        repository.releasingCameras.addAll(repository.cameras.values());
                        for (CameraRelease camera : (Collection<CameraRelease>) repository.cameras.values()) {
                            camera.release().addListener(new TaskRunner(26, repository, camera), ExecutorProvider.directExecutor());
                        }
                        repository.cameras.clear();
                        future = pending;
                    }
                }
                // Registered outside the lock. When the chosen future is done, a kind-10 runner
                // with the task and this completer runs on the task's executor.
                future.addListener(new TaskRunner(10, task, completerCallback), task.executor);
                return "CameraX shutdownInternal";
            case 24:
                CameraRepositoryState cameraRepositoryState = (CameraRepositoryState) this.target;
                synchronized (cameraRepositoryState.lock) {
                    // The completer is written under the lock so the shutdown path reads a
                    // consistent value.
                    cameraRepositoryState.deinitCompleter = completerCallback;
                }
                return "CameraRepository-deinit";
            default:
                // The fetch runs on the shared executor through a kind-29 runner that owns the
                // completer. The label records the uptime when the fetch was scheduled.
                FetchRequest fetchRequest = (FetchRequest) this.target;
                ExecutorProvider.sharedExecutor().execute(new TaskRunner(29, fetchRequest, completerCallback));
                return fetchRequest + " [fetch@" + SystemClock.uptimeMillis() + "]";
        }
    }

    @Override
    public void accept(Object obj) {
        // Kind 27 ignores obj and restarts updates with the refresher's stored settings. Every
        // other kind delivers obj as a Location.
        switch (this.kind) {
            default:
                ((LocationListenerHolder) this.target).onPosition((Location) obj);
                break;
            case 27:
                LocationRefresher refresher = (LocationRefresher) this.target;
                refresher.startUpdates(refresher.settings);
                break;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Reads the cursor from the kind-3 query. Column 0 is the per-transport COUNT(*) and
        // column 1 is transport_name. Rows (5, "a") and (2, "b") give two recordDropped calls,
        // each with MESSAGE_TOO_OLD. Returns null.
        Cursor cursor = (Cursor) obj;
        EventStoreDatabase sqlLiteEventStore = (EventStoreDatabase) this.target;
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String transportName = cursor.getString(1);
            sqlLiteEventStore.recordDropped(count, EventDropReason.MESSAGE_TOO_OLD, transportName);
        }
        return null;
    }

    @Override
    public int matches(Object obj) {
        // Returns 1 for a match and 0 otherwise. The request type must equal the target's type or
        // its alternate type, and only then is supports(target, false) asked, because &&
        // short-circuits. A null request type throws NullPointerException.
        RegistrationRequest registrationRequest = (RegistrationRequest) obj;
        RegistrationTarget registrationTarget = (RegistrationTarget) this.target;
        String targetType = registrationTarget.type;
        String requestType = registrationRequest.type;
        boolean typeMatches = requestType.equals(targetType) || requestType.equals(RegistrationIdUtil.alternateType(registrationTarget));
        if (typeMatches && registrationRequest.supports(registrationTarget, false)) {
            return 1;
        }
        return 0;
    }

    @Override
    public Object executeDatabaseTask() {
        Object result;
        // Kinds 2, 3 and 4 each run their SQL in one transaction. setTransactionSuccessful comes
        // only after every statement succeeds, and endTransaction in finally commits or, after an
        // exception, rolls back.
        switch (this.kind) {
            case 2:
                EventStoreDatabase sqlLiteEventStore = (EventStoreDatabase) this.target;
                int defaultCount = EventDropCounts.defaultCount;
                // The builder starts with no time window, no global metrics, an empty source list
                // and an empty namespace. The cursor callback fills it from the dropped-event
                // rows, grouping through hashMap.
                ResultBuilder resultBuilder = new ResultBuilder();
                resultBuilder.timeWindow = null;
                resultBuilder.sourceMetrics = new ArrayList();
                resultBuilder.globalMetrics = null;
                resultBuilder.namespace = "";
                HashMap hashMap = new HashMap();
                SQLiteDatabase database = sqlLiteEventStore.getDatabase();
                database.beginTransaction();
                try {
                    result = (EventDropCounts) EventStoreDatabase.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new EventDropCursorCallback(sqlLiteEventStore, hashMap, resultBuilder, 3));
                    database.setTransactionSuccessful();
                    break;
                } finally {
                    database.endTransaction();
                }
            case 3:
                EventStoreDatabase sqlLiteEventStore2 = (EventStoreDatabase) this.target;
                // The cutoff is now minus the maximum age. For example, now 1,000,000 ms and
                // maxAgeMs 600,000 give a cutoff of 400,000, so events stamped below 400,000 are
                // expired.
                long cutoff = sqlLiteEventStore2.clock.getTime() - sqlLiteEventStore2.config.maxAgeMs;
                SQLiteDatabase database2 = sqlLiteEventStore2.getDatabase();
                database2.beginTransaction();
                try {
                    String[] args = {String.valueOf(cutoff)};
                    // Expired events are counted per transport and recorded as dropped before the
                    // delete. Both use the same cutoff argument inside one transaction, so the
                    // recorded counts match the deleted rows.
                    EventStoreDatabase.withCursor(database2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args), new MultiTaskHandler(7, sqlLiteEventStore2));
                    int delete = database2.delete("events", "timestamp_ms < ?", args);
                    database2.setTransactionSuccessful();
                    // The result is the number of deleted event rows.
                    result = Integer.valueOf(delete);
                    break;
                } finally {
                    database2.endTransaction();
                }
            case 4:
                EventStoreDatabase sqlLiteEventStore3 = (EventStoreDatabase) ((MetricsUploader) this.target).eventStore;
                SQLiteDatabase database3 = sqlLiteEventStore3.getDatabase();
                database3.beginTransaction();
                try {
                    // Clears every dropped-event count and stamps the upload time in the same
                    // transaction, so either both take effect or neither does.
                    database3.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock value is appended into the SQL text as a number, not bound as an
                    // argument.
                    database3.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + sqlLiteEventStore3.clock.getTime()).execute();
                    database3.setTransactionSuccessful();
                    result = null;
                    break;
                } finally {
                    database3.endTransaction();
                }
            default:
                // Loads contexts from the uploader's event store through an EventFilter and hands
                // each one to the uploader's scheduler. Returns null.
                EventUploader eventLoggerImpl = (EventUploader) this.target;
                for (EventContext context : (Iterable<EventContext>) ((EventStoreDatabase) eventLoggerImpl.eventStore).loadContexts(new EventFilter(1))) {
                    eventLoggerImpl.scheduler.schedule(context, 1, false);
                }
                result = null;
                break;
        }
        return result;
    }

    @Override
    public void call() {
        // Kind 15 completes the wrapped callback. Every other kind completes an atomic disposable
        // container.
        switch (this.kind) {
            case 15:
                ((DisposableCallback) this.target).onComplete();
                break;
            default:
                AtomicDisposable disposableContainer = (AtomicDisposable) this.target;
                Object current = disposableContainer.get();
                // The first read is a fast path that skips the swap once the container is already
                // disposed.
                if (current != DisposableState.DISPOSED) {
                    // getAndSet lets only one caller obtain the previous disposable, so downstream
                    // onComplete runs at most once even with concurrent calls.
                    Disposable disposable = (Disposable) disposableContainer.getAndSet(DisposableState.DISPOSED);
                    if (disposable != DisposableState.DISPOSED) {
                        try {
                            disposableContainer.downstream.onComplete();
                        } finally {
                            // The previous disposable is disposed after onComplete, even if
                            // onComplete throws. A null previous value means there is nothing to
                            // dispose.
                            if (disposable != null) {
                                disposable.dispose();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onImageAvailable(CameraImageProxy imageProxySupplier) {
        switch (this.kind) {
            case 11:
                // The pending count is increased under the state's lock, but onImage is called
                // after the lock is released.
                ImageAnalysisState imageAnalysisState = (ImageAnalysisState) this.target;
                synchronized (imageAnalysisState.lock) {
                    imageAnalysisState.pendingImages++;
                }
                imageAnalysisState.onImage(imageProxySupplier);
                break;
            default:
                ImageAnalyzerHolder imageAnalyzerHolder = (ImageAnalyzerHolder) this.target;
                try {
                    // Only the latest image is taken. A null image and an IllegalStateException
                    // both lead to a failed ImageResult carrying the config's id.
                    ImageProxy acquireLatestImage = imageProxySupplier.acquireLatestImage();
                    if (acquireLatestImage != null) {
                        imageAnalyzerHolder.deliver(acquireLatestImage);
                        break;
                    } else {
                        ImageAnalyzerConfig config = (ImageAnalyzerConfig) imageAnalyzerHolder.config;
                        // With no config there is no id to report, so the failure is dropped
                        // silently.
                        if (config != null) {
                            imageAnalyzerHolder.fail(new ImageResult(config.id, new ImageException("Failed to acquire latest image", null)));
                            break;
                        } else {
                            break;
                        }
                    }
                } catch (IllegalStateException e) {
                    ImageAnalyzerConfig config2 = (ImageAnalyzerConfig) imageAnalyzerHolder.config;
                    if (config2 != null) {
                        // Unlike the null-image path, this failure carries the caught exception as
                        // its cause.
                        imageAnalyzerHolder.fail(new ImageResult(config2.id, new ImageException("Failed to acquire latest image", e)));
                        break;
                    } else {
                        break;
                    }
                }
        }
    }

    @Override
    public void onResult(StorageOperationResult result) {
        RxStorageBinding.RxProgressAwareSingleOperation.a((RxStorageBinding.RxProgressAwareSingleOperation) this.target, result);
    }

    @Override
    public Object extractRegistrationId(Task task) throws IOException {
        try {
            // Call only after the task has finished, because checkState rejects an incomplete
            // task. The task's fields are read under its own lock.
            TaskImpl taskImpl = (TaskImpl) task;
            Object obj = null;
            synchronized (taskImpl.lock) {
                Checks.checkState("Task is not yet complete", taskImpl.complete);
                // A canceled task throws CancellationException. An IOException is rethrown
                // unchanged, any other exception is wrapped in TaskRuntimeException, and otherwise
                // the result is used.
                if (!taskImpl.canceled) {
                    if (!IOException.class.isInstance(taskImpl.exception)) {
                        Exception exc = taskImpl.exception;
                        if (exc != null) {
                            throw new TaskRuntimeException(exc);
                        }
                        obj = taskImpl.result;
                    } else {
                        throw ((Throwable) IOException.class.cast(taskImpl.exception));
                    }
                } else {
                    throw new CancellationException("Task is already canceled.");
                }
            }
            BaseBundle bundle = (Bundle) obj;
            // A missing bundle is reported as SERVICE_NOT_AVAILABLE.
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            // registration_id is preferred, with the unregistered entry as fallback. Only when
            // both are absent is the error entry checked.
            String string = bundle.getString("registration_id");
            if (string == null && (string = bundle.getString("unregistered")) == null) {
                String string2 = bundle.getString("error");
                // An error entry equal to the empty string maps to INSTANCE_ID_RESET, and any
                // other error text becomes the exception message. A bundle with no error entry is
                // logged with a stack trace and treated as SERVICE_NOT_AVAILABLE.
                if ("".equals(string2)) {
                    throw new IOException("INSTANCE_ID_RESET");
                } else if (string2 != null) {
                    throw new IOException(string2);
                } else {
                    Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return string;
        } catch (Throwable th) {
            // Every throwable, including the IOExceptions built above, leaves unchanged and
            // unwrapped.
            throw rethrow(th);
        }
    }

    @Override
    public KeyCheckOutcome run() {
        // Runs two checks in order: first whether the device id still equals the stored one, then
        // whether the stored key pair is present and usable. Both feed the outcome.
        AttestationKeyManager attestationKeyManager = (AttestationKeyManager) this.target;
        String deviceId = attestationKeyManager.deviceIdSource.read();
        KeyStore.PrivateKeyEntry privateKeyEntry = null;
        KeyProvider keyProvider = attestationKeyManager.keyProvider;
        boolean idChanged = false;
        // If no device id can be read, the id check is skipped and idChanged stays false.
        if (deviceId != null) {
            PreferenceStore preferenceStore = keyProvider.preferences;
            // Every preference key, report tag and message in this method is built by decoding a
            // byte array into an interned UTF-8 string.
            byte[] encoded = {};
            KeyProvider.decode(encoded, new byte[]{});
            if (preferenceStore.contains(new String(encoded, StandardCharsets.UTF_8).intern())) {
                PreferenceStore preferenceStore2 = keyProvider.preferences;
                byte[] encoded2 = {};
                KeyProvider.decode(encoded2, new byte[]{});
                String storedId = null;
                if (preferenceStore2.contains(new String(encoded2, StandardCharsets.UTF_8).intern())) {
                    byte[] encoded3 = {};
                    KeyProvider.decode(encoded3, new byte[]{});
                    storedId = preferenceStore2.getString(new String(encoded3, StandardCharsets.UTF_8).intern());
                }
                // If the stored id differs from the current one, both ids are reported and
                // idChanged is set. A storedId that was never read is null, which also counts as a
                // difference.
                if (!deviceId.equals(storedId)) {
                    byte[] encoded4 = {};
                    AttestationKeyManager.decode(encoded4, new byte[]{});
                    String tag = new String(encoded4, StandardCharsets.UTF_8).intern();
                    byte[] encoded5 = {};
                    AttestationKeyManager.decode(encoded5, new byte[]{});
                    String prefix = new String(encoded5, StandardCharsets.UTF_8).intern();
                    byte[] encoded6 = {};
                    AttestationKeyManager.decode(encoded6, new byte[]{});
                    attestationKeyManager.report(tag, prefix + storedId + new String(encoded6, StandardCharsets.UTF_8).intern() + deviceId);
                    idChanged = true;
                }
            } else {
                // With no stored id yet, the current id is saved and counted as unchanged.
                PreferenceStore preferenceStore3 = keyProvider.preferences;
                byte[] encoded7 = {};
                KeyProvider.decode(encoded7, new byte[]{});
                preferenceStore3.putString(new String(encoded7, StandardCharsets.UTF_8).intern(), deviceId);
            }
        }
        boolean idUnchanged = !idChanged;
        KeyCheckResult keyCheckResult;
        check: {
            try {
                byte[] encoded8 = {};
                AttestationKeyManager.decode(encoded8, new byte[]{});
                // The key store type comes from a decoded string.
                KeyStore instance = KeyStore.getInstance(new String(encoded8, StandardCharsets.UTF_8).intern());
                // load(null) initialises the store with no input stream. Lookups such as
                // containsAlias throw KeyStoreException on a store that was never loaded.
                instance.load(null);
                PublicKey publicKey = keyProvider.publicKey();
                // If the provider has no public key, the alias checks are skipped and a key is
                // created below, giving result (false, false).
                if (publicKey != null) {
                    byte[] encoded9 = {};
                    AttestationKeyManager.decode(encoded9, new byte[]{});
                    // A missing alias is reported and a new key is created. The result is built as
                    // (false, true), so the outcome's last flag becomes false.
                    if (!instance.containsAlias(new String(encoded9, StandardCharsets.UTF_8).intern())) {
                        byte[] encoded10 = {};
                        AttestationKeyManager.decode(encoded10, new byte[]{});
                        String tag2 = new String(encoded10, StandardCharsets.UTF_8).intern();
                        byte[] encoded11 = {};
                        AttestationKeyManager.decode(encoded11, new byte[]{});
                        attestationKeyManager.report(tag2, new String(encoded11, StandardCharsets.UTF_8).intern());
                        attestationKeyManager.createKey(instance);
                        keyCheckResult = new KeyCheckResult(false, true);
                        break check;
                    }
                    try {
                        byte[] encoded12 = {};
                        AttestationKeyManager.decode(encoded12, new byte[]{});
                        // Any failure in the lookup, or an entry that is not a private key entry,
                        // leaves privateKeyEntry null and falls through to key creation below.
                        KeyStore.Entry entry = instance.getEntry(new String(encoded12, StandardCharsets.UTF_8).intern(), null);
                        if (entry instanceof KeyStore.PrivateKeyEntry) {
                            privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
                        }
                    } catch (Exception unused) {
                    }
                    if (privateKeyEntry != null) {
                        // The stored key pair must still sign and verify a fresh challenge.
                        if (!AttestationKeyManager.verifyPair(publicKey, privateKeyEntry, UUID.randomUUID().toString())) {
                            byte[] encoded13 = {};
                            AttestationKeyManager.decode(encoded13, new byte[]{});
                            String tag3 = new String(encoded13, StandardCharsets.UTF_8).intern();
                            byte[] encoded14 = {};
                            AttestationKeyManager.decode(encoded14, new byte[]{});
                            attestationKeyManager.report(tag3, new String(encoded14, StandardCharsets.UTF_8).intern());
                            // A failed check is reported and gives (true, false), which makes the
                            // outcome's middle flag false. No new key is created on this path.
                            keyCheckResult = new KeyCheckResult(true, false);
                            break check;
                        }
                        keyCheckResult = new KeyCheckResult(false, false);
                        break check;
                    }
                }
                attestationKeyManager.createKey(instance);
                keyCheckResult = new KeyCheckResult(false, false);
            } catch (Exception e) {
                // Any exception from the key store ends with (false, false), so both key flags in
                // the outcome read true.
                keyCheckResult = new KeyCheckResult(false, false);
            }
        }
        // Each key flag is inverted into the outcome. For example, a missing alias with an
        // unchanged id gives (true, true, false).
        return new KeyCheckOutcome(idUnchanged, !keyCheckResult.keyMismatch, !keyCheckResult.keyMissing);
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // Because T is erased, the cast does not check the type, and th is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) th;
    }
}
