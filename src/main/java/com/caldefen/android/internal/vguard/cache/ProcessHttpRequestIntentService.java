/*
 * Drains a database-backed queue of pending report requests in the background and posts each one
 * synchronously, retrying failed sends a bounded number of times. enqueueWork schedules the job
 * only while no run is in progress. onHandleWork first consults a timestamp in SecurePreferences:
 * a run that gave up less than two minutes ago blocks new runs. It then loops over the queue head,
 * dispatching on the request type to one of three send helpers. A send counts as failed when the
 * helper throws or the request is still at the head of the queue afterwards. When retries run out,
 * a fresh timestamp is stored.
 */
package com.caldefen.android.internal.vguard.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.VKJobIntentService;

import com.caldefen.android.ActivationReportCallback;
import com.caldefen.android.ApplicationReportCallback;
import com.caldefen.android.DebugLog;
import com.caldefen.android.SdkConfig;
import com.caldefen.android.StacktraceCallback;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.internal.vguard.webservice.VTrackWebService;
import com.caldefen.android.vguard.VGException;

import java.io.IOException;
import java.util.List;

/**
 * Runs as a JobIntentService job, so onHandleWork executes on a background thread.
 */
public class ProcessHttpRequestIntentService extends VKJobIntentService {

    /**
     * Read at the top of every loop iteration, so setting it to false stops the drain before the
     * next fetch or retry, not during a send in progress.
     */
    public static volatile boolean shouldContinue = true;
    /**
     * Set true only after the timestamp check passes and reset in onHandleWork's finally block;
     * enqueueWork reads it to avoid scheduling a second run.
     */
    public static volatile boolean isRunning = false;

    /**
     * Only used masked with 0x3e0 as an offset argument to getString.
     */
    private static int offsetSeed = 249;
    /**
     * Highest retryCount value at which the send loop keeps going; with 2, a request gets one
     * first attempt plus two retries before the run gives up.
     */
    private static int maxNetworkRetryTime = 2;
    /**
     * Counts consecutive failed attempts within one run; reset to 0 at the start of onHandleWork
     * and after each successful send.
     */
    private volatile int retryCount;
    /**
     * Assigned in onHandleWork before getStoredTimestamp and isTimestampExpired read it, so those
     * helpers depend on that order.
     */
    private SecurePreferences preferences;

    /**
     * Synchronized with other static synchronized methods of this class, though not with
     * onHandleWork, which sets isRunning without locking. A null context or a running drain means
     * nothing is enqueued.
     */
    public static synchronized void enqueueWork(Context context) {
        if(!isRunning) {
            getString(encodedStrings[4], encodedStrings[60], 349);
            if (context != null) {
                // Job id 1000 ties all enqueued work to this service's single job queue.
                JobIntentService.enqueueWork(context, ProcessHttpRequestIntentService.class, 1000, new Intent(
                        context, ProcessHttpRequestIntentService.class));
                return;
            }
        } else {
            getString(encodedStrings[11] - 1, encodedStrings[60], 195);
        }
    }

    /**
     * A negative value falls back to 2; zero is accepted and allows only the first attempt, with
     * no retries.
     */
    public static void setMaximumNetworkRetryTime(int retries) {
        maxNetworkRetryTime = retries < 0 ? 2 : retries;
        final String tagLogKey = SdkConfig.sessionId;
        final String tagLogMessage = getString(encodedStrings[25], encodedStrings[60], 609) + maxNetworkRetryTime;
        // The change is logged only when both a database handler and a session id exist.
        final DatabaseHandler sdkHandler = SdkConfig.databaseHandler;
        if (sdkHandler != null && tagLogKey != null && tagLogMessage != null)
            sdkHandler.addLog(tagLogKey, tagLogMessage, false);
    }

    /**
     * Takes effect at the next loop iteration of a running drain.
     */
    public static void setShouldContinue(boolean shouldContinueParam) {
        shouldContinue = shouldContinueParam;
    }

    /**
     * Returns early when there is no application context, or when the back-off timestamp is
     * younger than two minutes. Otherwise it drains until the queue is empty, the network drops,
     * shouldContinue is false or retries are exhausted. VGException from preference access is
     * caught here, and isRunning is always cleared on exit.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
        getString(60, encodedStrings[108], 821);

        try {
            Context context = getApplicationContext();
            if (context == null)
                return;
            // Must precede the timestamp read below, which returns 0 while preferences is null.
            preferences = SecurePreferences.getInstance(context);

            if(!isTimestampExpired(getStoredTimestamp())){
                getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                getString(encodedStrings[4], -encodedStrings[635], 783);
                return;
            }

            // retryCount starts at zero each run, so the first loop iteration always fetches from
            // the queue.
            retryCount = 0;
            isRunning = true;

            DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
            if (databaseHandler == null) {
                return;
            }
            int currentRetryCount = 0;
            HttpRequest currentRequest = null;

            // The loop exits once retryCount exceeds maxNetworkRetryTime. A continue also jumps to
            // that condition check, so a skipped request still counts against the limit.
            do {
                // Without network or with shouldContinue false, the loop breaks without touching
                // retryCount, so no back-off timestamp is written.
                if(shouldContinue && Utility.isNetworkAvailable(context)) {
                    getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                    getString(encodedStrings[429], encodedStrings[435], 485);

                    // Fetch a new request unless the current one is being retried.
                    if(currentRetryCount == retryCount || retryCount == 0) {
                        // The returned list is read by position: element 0 is the next request,
                        // and a non-null element 1 is treated as a failed attempt.
                        List<?> httpRequests = databaseHandler.getPendingRequests();

                        // A non-null second element bumps retryCount and makes currentRetryCount
                        // equal to it, so the next iteration fetches again instead of resending.
                        if (httpRequests.get(1) != null) {
                            new StringBuilder().append(getString(encodedStrings[145], encodedStrings[4], 100)).append(httpRequests.get(1));
                            currentRetryCount = retryCount + 1;
                            retryCount = currentRetryCount;
                            continue;
                        }

                        // An empty queue ends the run normally; retryCount stays within the limit,
                        // so no timestamp is stored.
                        if (httpRequests.get(0) == null) {
                            getString(-encodedStrings[42], encodedStrings[384], 738);
                            break;
                        }
                        currentRequest = (HttpRequest) httpRequests.get(0);
                        getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                        getString(-encodedStrings[506], encodedStrings[98], 387);
                    }

                    getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                    getString(-encodedStrings[353], encodedStrings[384], -encodedStrings[14]);
                    // Records the count before this attempt. After a failure, retryCount becomes
                    // one higher, so the fetch condition above is false and the same request is
                    // resent. After a success, retryCount is 0, which forces a new fetch.
                    currentRetryCount = retryCount;
                    if (currentRequest != null) {
                        getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                        getString(encodedStrings[587], encodedStrings[62], encodedStrings[62] | 0x3a1);
                        getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                        getString(63, encodedStrings[384], offsetSeed & 0x3e0);

                        try {
                            // Requests without a payload are removed without sending, so they
                            // cannot block the queue.
                            if (TextUtils.isEmpty(currentRequest.payload)) {
                                getString(-encodedStrings[146], encodedStrings[384], 672);
                                databaseHandler.removeRequest(currentRequest);
                                continue;
                            }
                            // Send the request
                            VTrackWebService vTrackWebService = new VTrackWebService();

                            // Unrecognised types are removed without sending, so they cannot stall
                            // the queue.
                            String requestType = currentRequest.requestType;
                            if (requestType.equals(getString(-encodedStrings[42], -encodedStrings[404], 404))) {
                                sendActivationThreatReport(vTrackWebService, currentRequest, databaseHandler);
                            } else if (requestType.equals(getString(encodedStrings[43], -encodedStrings[404], -encodedStrings[404] | 0x338))) {
                                sendApplicationReport(vTrackWebService, currentRequest, databaseHandler);
                            } else if (requestType.equals(getString(-encodedStrings[122], encodedStrings[60], 525))) {
                                sendStacktraceReport(vTrackWebService, currentRequest, databaseHandler);
                            } else {
                                getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                                getString(encodedStrings[79], -encodedStrings[149], 942);
                                // Remove the request.
                                databaseHandler.removeRequest(currentRequest);
                            }
                            // A request still queued was not accepted: a failed attempt.
                            HttpRequest pending = (HttpRequest) databaseHandler.getPendingRequests().get(0);
                            // Compared by id, because the re-query returns a new object for the
                            // head row.
                            if (pending != null && pending.id == currentRequest.id)
                                throw new IOException();

                            // Reset the retry count after a successful send.
                            if(retryCount > 0) {
                                // Example: with two earlier failures, retryCount goes from 2 to 0,
                                // so each request gets its own full retry budget.
                                retryCount = 0;
                                getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                                getString(-encodedStrings[434], -encodedStrings[149], 538);
                            }
                        } catch (Exception e) {
                            // Any exception from a send helper or the still-queued check lands
                            // here. currentRequest is kept, so the next iteration resends it while
                            // retryCount stays within the limit.
                            retryCount++;
                            getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                            getString(encodedStrings[63], encodedStrings[458], 276);
                            e.getMessage();
                            getString(-encodedStrings[986], encodedStrings[63], encodedStrings[63] | 0x1b2);
                        }
                    }
                } else{
                    getString(encodedStrings[20], encodedStrings[435], 118);
                    break;
                }
            } while (retryCount <= maxNetworkRetryTime);

            // Only reached after a failure pushed retryCount past the limit. With a limit of 2,
            // that is the third consecutive failure, at retryCount 3.
            if(retryCount > maxNetworkRetryTime) {
                getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                getString(encodedStrings[236], encodedStrings[384], 910);
                try {
                    // Stores the give-up time. isTimestampExpired then makes later runs return
                    // early until two minutes pass.
                    preferences.put(getString(-encodedStrings[217], encodedStrings[401], 768), Long.toString(System.currentTimeMillis()));
                    getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                    getString(encodedStrings[105], encodedStrings[78], 234);
                } catch (Exception e) {
                    getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                    Log.getStackTraceString(e);
                    // Only an exception whose message equals this fixed string is rethrown as
                    // VGException. Other preference failures are swallowed and the run ends
                    // quietly.
                    if (getString(encodedStrings[118], encodedStrings[69], encodedStrings[69] | 0x204).equals(e.getMessage())) {
                        throw new VGException(e);
                    }
                }
            }

        } catch (VGException vge) {
            // Reached from the timestamp helpers or the storing step above; it is logged and not
            // rethrown, so the job ends normally.
            getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
            Log.getStackTraceString(vge);
        } finally {
            // Clears the flag on every exit path, including the early returns before it was set.
            isRunning = false;
        }
    }

    /**
     * Returns 0 when preferences is null, the key is absent or empty, or parsing fails with an
     * exception whose message does not match the rethrow string.
     */
    private long getStoredTimestamp() throws VGException {
        long storedTimestamp = 0;
        String timestamp = null;
        try {
            if (preferences != null)
                timestamp = preferences.get(getString(-encodedStrings[217], encodedStrings[401], 768));
            // Long.valueOf throws NumberFormatException on non-numeric text; the catch below then
            // leaves the result at 0 unless the message matches.
            if (timestamp != null && timestamp.length() > 0)
                storedTimestamp = Long.valueOf(timestamp);
        } catch (Exception e) {
            getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
            Log.getStackTraceString(e);
            if (getString(encodedStrings[118], encodedStrings[69], encodedStrings[69] | 0x204).equals(e.getMessage())) {
                throw new VGException(e);
            }
        }
        return storedTimestamp;
    }

    /**
     * Returns true when no timestamp is stored, or when the stored one is at least two minutes old
     * and could be cleared.
     */
    private boolean isTimestampExpired(long storedTimestamp) throws VGException {
        boolean expired = true;
        // A stored value of 0 or less means no back-off is active.
        if (storedTimestamp > 0) {
            // 120000 ms is two minutes. For example, a timestamp stored 90000 ms ago skips the
            // run, and one stored 150000 ms ago clears the key and allows the drain.
            if ((System.currentTimeMillis() - storedTimestamp) >= 120000) {
                getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                getString(-encodedStrings[146], -encodedStrings[635], 705);
                try {
                    // Returns true only if the key is removed. A removal failure with a
                    // non-matching message falls through to false, so the run is skipped this
                    // time.
                    preferences.remove(getString(-encodedStrings[217], encodedStrings[401], 768));
                    return expired;
                } catch (Exception e) {
                    getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
                    Log.getStackTraceString(e);
                    if (getString(encodedStrings[118], encodedStrings[69], encodedStrings[69] | 0x204).equals(e.getMessage())) {
                        throw new VGException(e);
                    }
                }
            }
            expired = false;
        }
        return expired;
    }

    /**
     * Posts the payload synchronously with a callback that holds this service, the handler and the
     * request. On VGException it writes a log entry and a debug log line, then rethrows so
     * onHandleWork counts a failed attempt. IOException propagates without these logs.
     */
    private void sendStacktraceReport(VTrackWebService vTrackWebService, HttpRequest currentRequest, DatabaseHandler databaseHandler) throws IOException, VGException {
        try {
            vTrackWebService.postStacktraceSynchronous(currentRequest.payload, new StacktraceCallback(this, databaseHandler, currentRequest), getApplicationContext());
        } catch (VGException vge) {
            final String tagLogMessage = getString(-encodedStrings[635], encodedStrings[458], encodedStrings[458] | 0x20c) + vge.getMessage();
            final String tagLogKey = SdkConfig.sessionId;
            final DatabaseHandler sdkHandler = SdkConfig.databaseHandler;
            if (sdkHandler != null && tagLogKey != null && tagLogMessage != null)
                sdkHandler.addLog(tagLogKey, tagLogMessage, false);
            DebugLog.log(getString(encodedStrings[88], encodedStrings[435], 189), getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]),
                    getString(-encodedStrings[635], encodedStrings[458], encodedStrings[458] | 0x20c) + vge.getMessage(), false);
            throw vge;
        }
    }

    /**
     * Same pattern as sendStacktraceReport, but IOException is also logged before being rethrown
     * to onHandleWork's retry counter.
     */
    private void sendApplicationReport(VTrackWebService vTrackWebService, HttpRequest currentRequest, DatabaseHandler databaseHandler) throws IOException, VGException {
        try {
            vTrackWebService.postApplicationSynchronous(currentRequest.payload, new ApplicationReportCallback(this, databaseHandler, currentRequest), getApplicationContext());

        } catch (VGException | IOException vge) {
            final String tagLogMessage = getString(-encodedStrings[635], encodedStrings[458], 448) + vge.getMessage();
            final String tagLogKey = SdkConfig.sessionId;
            final DatabaseHandler sdkHandler = SdkConfig.databaseHandler;
            if (sdkHandler != null && tagLogKey != null && tagLogMessage != null)
                sdkHandler.addLog(tagLogKey, tagLogMessage, false);
            DebugLog.log(getString(encodedStrings[88], encodedStrings[435], 189), getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]),
                    getString(-encodedStrings[635], encodedStrings[458], 448) + vge.getMessage(), false);
            throw vge;
        }
    }

    /**
     * Same log-and-rethrow pattern for both VGException and IOException, using a different message
     * prefix.
     */
    private void sendActivationThreatReport(VTrackWebService vTrackWebService, HttpRequest currentRequest, DatabaseHandler databaseHandler) throws IOException, VGException {
        try {
            getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]);
            getString(encodedStrings[69], encodedStrings[78], 834);
            vTrackWebService.postActivationThreatReportSynchronous(currentRequest.payload, new ActivationReportCallback(this, databaseHandler, currentRequest), getApplicationContext());

        } catch (VGException | IOException vge) {
            final String tagLogMessage = getString(encodedStrings[123], encodedStrings[458], -encodedStrings[353]) + vge.getMessage();
            final String tagLogKey = SdkConfig.sessionId;
            final DatabaseHandler sdkHandler = SdkConfig.databaseHandler;
            if (sdkHandler != null && tagLogKey != null && tagLogMessage != null)
                sdkHandler.addLog(tagLogKey, tagLogMessage, false);
            DebugLog.log(getString(encodedStrings[88], encodedStrings[435], 189), getString(-encodedStrings[42], encodedStrings[458], encodedStrings[1]),
                    getString(encodedStrings[123], encodedStrings[458], -encodedStrings[353]) + vge.getMessage(), false);
            throw vge;
        }
    }

    /**
     * Builds a string of 74 - lengthBase characters from encodedStrings, so lengthBase must be
     * below 74 for the array to have a slot. The first character is firstChar + 32. Each following
     * one adds encodedStrings[offset + 5 + i] - 1 to its predecessor, stored as a byte. For
     * example, lengthBase 70 gives four characters and reads table entries offset+5 to offset+7.
     */
    private static String getString(int lengthBase, int firstChar, int offset) {
        byte[] str = encodedStrings;
        int inc = firstChar + 32;
        int start = offset + 4;
        int times = 74 - lengthBase;
        // Array sizes of zero or below fail here or at the first write to bytes[0].
        byte[] bytes = new byte[times];
        int last = times - 1;
        int i = 0;
        while (true) {
            start += 1;
            bytes[i] = (byte) inc;
            if (i == last) {
                // The deprecated String(byte[], int) constructor with high byte 0 maps each byte
                // to the char value byte & 0xff. The result is interned, so equal results share
                // one instance.
                return new String(bytes, 0).intern();
            }
            // Additions wrap when narrowed to byte on the next store, so steps can be negative.
            inc = inc + str[start] - 1;
            i += 1;
        }
    }

    /**
     * Read by getString as per-character steps. Its entries are also passed directly as arguments
     * to getString throughout this class, so changing any byte can alter several strings at once.
     */
    private static final byte[] encodedStrings = {123, -1, -127, -112, 35, -2, -11, 3, 15, 1, -42, 45, 1, -3, -29, 20, 13, 5, -15,
            15, 2, -42, 38, 7, -14, 10, 7, -32, 19, 14, 5, -12, -5, 3, -12, 13, 5, -15, 15, 2, -83, 78, -43, 52, 1, -14,
            9, 4, 5, -48, 45, 7, -6, 7, -57, -25, 32, 5, 2, -83, 83, -12, 12, 0, 4, 3, -83, 66, 3, 18, -10, 14, -20, 20,
            -10, 7, 0, -77, 53, 21, 11, -12, -3, 20, -83, 74, 6, -77, 67, 0, 3, 9, 8, -2, 7, -6, -9, -67, 70, 14, 1, -2,
            4, -55, -25, 31, 14, -77, 79, 2, 6, -83, 71, 0, 16, -16, 6, -71, 69, -2, 20, -18, -64, 24, 16, 4, -7, 4, -6,
            -74, 86, -6, -12, 22, -20, 9, 4, -10, 2, 11, -6, -68, 80, 4, -81, 55, -40, 35, 5, -50, 73, -6, 19, -82, 84,
            2, -4, 2, 1, -10, 0, -55, -11, 81, 0, 5, 2, -3, 0, 0, -8, -68, 81, 3, -2, -11, 3, 15, 1, -9, 6, -6, -70, 83,
            -12, 13, 5, -15, 15, 2, 0, -68, 1, 1, 24, 16, 4, -7, 4, -6, -13, 14, 5, -12, -5, 3, -68, 74, 11, -82, 83, 4,
            -6, 1, -4, 6, -6, -58, -11, 84, -7, -1, 8, -79, 74, 12, -69, 1, 1, -12, 13, 5, -15, 15, 2, -83, 42, -4, -9,
            26, 6, 3, -17, 1, 3, 15, 1, -12, 16, -8, -75, 66, 20, 1, -14, 9, 4, 5, 0, -82, 83, -12, -3, 3, 6, -2, 0,
            -67, 78, -11, 24, -87, 66, 12, 1, 4, 9, -17, 0, -53, 1, 35, -2, -11, 3, 15, 1, -42, 45, 1, -3, -29, 20, 13,
            5, -15, 15, 2, -42, 38, 7, -14, 10, 7, -32, 19, 14, 5, -12, -5, 3, 11, 0, -37, 26, 14, -9, 9, -6, -13, 25,
            4, -6, -74, 81, -14, 18, 1, -12, 10, 7, -83, 71, -4, 9, 4, -6, 0, -67, 88, -13, 12, -11, -71, 70, 20, -20,
            3, 12, 5, -10, 7, 0, -51, -13, 14, 5, -12, -5, 3, -68, 74, 11, -82, 79, 2, 6, -83, 83, 4, -6, 1, -4, 6, -6,
            -58, -11, 66, 4, 1, -67, 85, -4, -78, 82, 5, -15, 17, -15, -54, 1, 1, 0, 16, -16, 6, -71, 79, -8, 19, -86,
            75, 6, -12, -65, 42, -4, -9, -25, 3, 18, -10, 14, -20, 20, -10, 7, 0, -12, 14, -9, 17, -11, 11, -12, -3, 20,
            0, -51, 33, 22, 6, -8, -10, -39, 46, 10, -3, 0, 78, -43, 52, 1, -14, 9, 4, 5, -48, 45, 7, -6, 7, -57, 32, 5,
            2, -83, 34, 48, 1, -3, -2, -5, -1, 20, -10, 7, 0, 7, -83, 74, 6, -77, 67, 0, 3, 9, 8, -2, 7, -6, -9, -67,
            70, 14, 1, -2, 4, -55, -25, 24, 16, 4, -7, 4, -6, -74, 66, 22, -20, 9, 4, -10, 2, 11, -6, -56, -11, 81, 3,
            -2, -11, 3, 15, 1, -9, 6, -6, -70, 83, -12, 13, 5, -15, 15, 2, 0, -68, 1, 1, 2, -18, 3, 9, 10, -1, -16, 3,
            3, -1, 1, 4, 4, 20, 15, -13, 16, 1, -10, 6, -6, -70, 71, -4, 9, 4, -6, 0, -67, 66, 20, 1, -14, 9, 4, 5, 0,
            -82, 68, 13, 7, -6, 7, -14, 14, -67, 1, 32, 5, 2, -83, 84, 2, -18, 3, 9, -61, 72, -1, -16, 3, 3, -68, 74, 6,
            -77, 67, 0, 3, 9, -3, 12, -2, 7, -6, -9, -67, 70, 14, 1, -2, 4, -55, -25, -13, 16, -38, 21, 24, -14, 5, 9,
            -7, -30, 24, 16, 4, -7, 4, -6, -24, 20, 16, -1, 8, -36, 22, 5, -7, -68, 71, 10, 4, -81, 49, 35, -2, -11, 3,
            15, 1, -42, 45, 1, -3, -29, 20, 13, 5, -15, 15, 2, -42, 38, 7, -14, 10, 7, -32, 19, 14, 5, -12, -5, 3, -42,
            -25, -12, 13, 5, -15, 15, 2, -83, 67, 14, -10, 22, -88, 74, 11, -82, 70, 9, 4, 5, 6, -76, -11, 69, 2, 8, -6,
            16, -14, 0, -67, 74, 12, -69, 38, 11, -17, 2, 11, -6, 0, -67, 85, -10, 5, -7, -68, 81, -10, 14, -8, 7, -10,
            -67, 73, -6, 19, -82, 70, 20, -7, -6, 10, -12, 0, -53, 1, -12, 13, 5, -15, 15, 2, -83, 37, -1, -33, 74, 11,
            -82, 70, 9, 4, 5, 6, -76, -11, 82, 5, -11, 12, -10, 6, -6, -56, 1, -13, -5, 21, -25, 6, 6, 11, -19, 20, -12,
            13, -17, 22, -10, 5, -7, 38, 11, -17, 2, 11, -6, 0, -67, 85, -10, 5, -7, -68, 81, -10, 14, -8, 7, -10, -67,
            84, 2, -10, 4, 1, -75, 74, 6, -77, 81, 3, -2, -11, 3, 15, 1, -68, 1, 0, -37, 26, 14, -9, 9, -6, -27, 38, 7,
            -14, 10, 7, 26, 6, 3, -17, 1, 3, 15, 1, -12, 16, -8, -75, 66, 20, 1, -14, 9, 4, 5, 0, -82, 73, -6, 19, -82,
            83, -12, -3, 3, 6, -2, 0, -67, 78, -11, 24, -87, 66, 12, 1, 4, 9, -17, 0, -53, -13, 70, 20, -14, 12, -10, 6,
            -6, -56, 1, 16, 1, -3, -2, -5, -1, 20, -10, 7, 0, -46, 33, 22, 6, -8, -10, -39, 46, 10, -3, 0, -12, 13, 5,
            -15, 15, 2, -83, 78, -43, 52, 1, -14, 9, 4, 5, -48, 45, 7, -6, 7, -83, 83, -12, -3, 3, 6, -71, 78, -11, 24,
            -87, -11, 20, 9, 3, 8, -12, 6, -6, -70, 83, -12, 13, 5, -15, 15, 2, 0, -82, 75, 6, -12, -65, 85, -11, -6,
            20, -83, 69, 12, -9, 15, -4, -70, 78, -83, 78, -11, 20, -16, 6, -59, -11, 80, 4, -81, 74, 11, -82, 70, 9, 4,
            5, 6};
}
