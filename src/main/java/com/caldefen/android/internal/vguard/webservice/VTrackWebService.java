/*
 * Talks to the remote VTrack service. It fetches firmware, signature and profile data and posts
 * application data, stack traces, heartbeats, and device, app, threat and mics info. It can also
 * queue requests in DatabaseHandler for ProcessHttpRequestIntentService to send later.
 * Asynchronous entry points start a Thread whose work calls a private static fetch or send method,
 * while the Synchronous methods call SecureHttpUrlConnection on the caller's thread and let
 * VGException reach the caller. Most entry points do nothing unless SdkConfig.vtrackEnabled is 1.
 * Shared state lives in SdkConfig (session id, database handler, server URLs) and in
 * SecurePreferences, where one key holding -1 or a millisecond timestamp links the device, app and
 * threat info posts to postDataSyncCheck. Paths, preference keys and log texts are built at run
 * time by decodeString from stringTable.
 */
package com.caldefen.android.internal.vguard.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.caldefen.android.ThrowableFormatter;
import com.caldefen.android.SdkConfig;
import com.caldefen.android.AppInfoSerializer;
import com.caldefen.android.DownloadCallback;
import com.caldefen.android.CucKooFilterSignatureTask;
import com.caldefen.android.CustomerExceptionListTask;
import com.caldefen.android.CfsExceptionListTask;
import com.caldefen.android.AppInfo;
import com.caldefen.android.AppInfoPayload;
import com.caldefen.android.DataSyncListener;
import com.caldefen.android.ThreatInfo;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.internal.vguard.util.SHAMode;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.ThreatRecord;
import com.caldefen.android.DebugLog;
import com.caldefen.android.secure.net.DataSyncCheckRespond;
import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.secure.net.SendThreatInfoRespondModel;
import com.caldefen.android.vguard.OTAUpdateCheck;
import com.caldefen.android.vguard.VGException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Keeps no instance fields, since every field is static, so any instance behaves the same. The
 * instance is passed on only to the three download tasks.
 */
public class VTrackWebService {
	/**
	 * Number of extra attempts fetchOtaUpdate makes after the first. The loop runs at most
	 * maxRetriesTime + 1 times, so the default 2 allows three requests and 0 allows one. Being
	 * public and static, a change affects every instance. setMaximumNetworkRetryTime is the setter
	 * that rejects negative values.
	 */
	public static int maxRetriesTime = 2;
	/**
	 * One Gson shared by every thread this class starts, which is allowed because Gson is
	 * documented as thread-safe. It parses DataSyncCheckRespond and SendThreatInfoRespondModel and
	 * serializes ThreatInfo and ThreatRecord.
	 */
	private static final Gson gson = new Gson();
	/**
	 * Uncaught-exception handler target for the postApplication thread. It forwards to
	 * reportCrash, so a crash there is queued as a stack trace and logged the same way as a
	 * firmware, profile or signature crash.
	 */
	private void uncaughtInApplication(Context context, Thread thread,
			Throwable ex) {
		reportCrash(thread, ex, context);
	}

	/**
	 * Handler target for the getFirmware thread, taking the same reportCrash path as the other
	 * uncaughtIn wrappers.
	 */
	private void uncaughtInFirmware(Context context, Thread thread,
                                    Throwable ex) {
		reportCrash(thread, ex, context);
	}

	/**
	 * Handler target for the getProfile thread, forwarding to reportCrash.
	 */
	private void uncaughtInProfile(Context context, Thread thread,
                                   Throwable ex) {
		reportCrash(thread, ex, context);
	}

	/**
	 * Handler target for the getSignature thread. It is reached when fetchSignature throws
	 * something other than VGException, after its finally block has already called
	 * onSignatureResponse.
	 */
	private void uncaughtInSignature(Context context, Thread thread,
                                     Throwable ex) {
		reportCrash(thread, ex, context);
	}

	/**
	 * Common crash path for the thread handlers. It formats the Throwable and queues it with
	 * saveStacktrace(String, Context) so it is posted later through
	 * ProcessHttpRequestIntentService. Then it records the message in the session log and in
	 * DebugLog. The queueing step still depends on vtrackEnabled and stacktraceEnabled inside
	 * saveStacktrace, while the two log steps do not.
	 */
	private void reportCrash(Thread thread, Throwable ex, Context context) {
		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(seed | 0xc20, stringTable[132], -stringTable[2146]);
		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(1735, -stringTable[538], stringTable[30]);
		thread.getName();
		// ThrowableFormatter.format may yield null; the stack trace is then not queued, but the
		// message is still logged below.
		String s = ThrowableFormatter.format(ex);
		if (s != null) {
			saveStacktrace(s, context);
		}
		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(3127, stringTable[132], stringTable[344]);
		String sessionId = SdkConfig.sessionId;
		String message = ex.getMessage();
		DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
		// Any null among these three values, such as a Throwable built without a message, skips
		// only the database log entry and not the DebugLog call that follows.
		if (databaseHandler != null && sessionId != null && message != null) {
			databaseHandler.addLog(sessionId, message, true);
		}
		// This DebugLog.error call is the one step that uncaughtInOtaUpdate does not repeat.
		DebugLog.error(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]), ex.getMessage(), true);
	}

	/**
	 * Handler target for the getOTAUpdate thread. It repeats reportCrash step by step except for
	 * the final DebugLog.error, so a crash here reaches only the request queue and the session
	 * log.
	 */
	private void uncaughtInOtaUpdate(Context context, Thread thread, Throwable ex) {
		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(seed | 0xc20, stringTable[132], -stringTable[2146]);
		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(1735, -stringTable[538], stringTable[30]);
		thread.getName();
		String s = ThrowableFormatter.format(ex);
		if (s != null) {
			saveStacktrace(s, context);
		}
		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(3127, stringTable[132], stringTable[344]);
		String sessionId = SdkConfig.sessionId;
		String message = ex.getMessage();
		DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && message != null) {
			databaseHandler.addLog(sessionId, message, true);
		}
	}

	/**
	 * Decides whether a response body may be handed to a callback. Blank input is rejected;
	 * otherwise Utility.verifyPayload judges the text, with one of two decoded two-character
	 * endings removed first when present. fetchOtaUpdate, fetchSignature, fetchFirmware and
	 * fetchProfile replace the body with null when this returns false.
	 */
	private static boolean isValidResponse(String result) {
		boolean valid = false;
		// Null, the empty string and whitespace-only text such as three spaces all fail here
		// because of the trim, so verifyPayload is never called for them.
		if (result != null && (result.trim().length() > 0)) {
			// A known two-character suffix is stripped before the payload is verified
			String endOf2ByteString = "";
			try {
				// A body of one character, say x, makes substring(-1) throw
				// StringIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException. The
				// catch leaves the ending empty, so the whole body goes to verifyPayload.
				endOf2ByteString = result.substring(result.length() - 2);
			} catch (IndexOutOfBoundsException e) {
				endOf2ByteString = "";
			}
			// The length test keeps the one-character case out. The ending is then compared with
			// two decodeString results, and a match on either one counts.
			if ((endOf2ByteString.length() == 2)
					&& (endOf2ByteString.equals(decodeString(806, stringTable[3], stringTable[81]))
							|| endOf2ByteString.equals(decodeString(565, stringTable[3], stringTable[81])))) {
				try {
					// For a body of 10 characters whose last two match, the first 8 characters are
					// verified and the ending plays no part in the check.
					valid = Utility.verifyPayload(result.substring(0, result.length() - 2));
				} catch (IndexOutOfBoundsException e) {
					valid = Utility.verifyPayload(result);
				}
			} else {
				// With no recognised ending, the full text, including its last two characters, is
				// verified as it is.
				valid = Utility.verifyPayload(result);
			}


		}

		// Only a true result from Utility.verifyPayload makes this true.
		return valid;
	}


	/**
	 * Routes a response, or null on failure, to the VTrackResponseHandler method that matches the
	 * OTAUpdateCheck value. Both fetchOtaUpdate and the offline branch of getOTAUpdate end here,
	 * so a handler sees the same method for success and for failure.
	 */
	private static void dispatchResponse(OTAUpdateCheck otaUpdate, VTrackResponseHandler callback, String responseString) {
		try {
			// A null otaUpdate makes this switch throw NullPointerException, which the catch below
			// logs instead of passing it on.
			switch(otaUpdate){
			case FIRMWARE:
				callback.onFirmwareResponse(responseString);
				break;
			case SIGNATURE:
				callback.onSignatureResponse(responseString);
				break;
			case PROFILE:
				callback.onProfileResponse(responseString);
				break;
			// Any OTAUpdateCheck value other than these three gets no callback at all.
			default: // Not supported
				break;
			}
		} catch(Exception e){
			// Any exception thrown by the callback, checked or runtime, is caught here, so a
			// failing handler never reaches the thread's uncaught handler. It is recorded in the
			// session log together with the update type and the exception message.
			String sessionId = SdkConfig.sessionId;
			String log = decodeString(2662, stringTable[689], stringTable[616]) + otaUpdate
					+ decodeString(seed | 0xd01, -stringTable[318], stringTable[233]) + e.getMessage();
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			Log.getStackTraceString(e);
		}
	}

	/**
	 * Worker body behind getOTAUpdate. It picks a service path for the update type and builds a
	 * URL-encoded query from params. It then issues GET requests until one returns a matching
	 * status, a stopping VGException occurs, or maxRetriesTime + 1 attempts are used. The result,
	 * or null, is then passed to dispatchResponse.
	 */
	private void fetchOtaUpdate(OTAUpdateCheck otaUpdate, List params, Context context, VTrackResponseHandler callback) {
		try {
			String serviceUrl;
			// Each known type has its own decoded path. The default case leaves the path empty, so
			// the request then targets SdkConfig.serverUrl plus only the query part.
			switch (otaUpdate) {
				case FIRMWARE:
					serviceUrl = decodeString(2712, -stringTable[318], stringTable[13]);
					break;

				case SIGNATURE:
					serviceUrl = decodeString(1149, stringTable[21], stringTable[10]);
					break;

				case PROFILE:
					serviceUrl = decodeString(604, stringTable[407], stringTable[34]);
					break;

				default:
					serviceUrl = "";
					break;
			}

			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(1255, stringTable[987], stringTable[149]);
			otaUpdate.toString();
			decodeString(2319, stringTable[407], stringTable[19]);
			String parameterValuePair = "";
			// A null params list sends the request with no query at all.
			if(params != null){
				// URLEncodedUtils.format joins the name-value pairs as name=value separated by
				// ampersands, percent-encoding them in the charset named by the decoded second
				// argument.
				parameterValuePair = URLEncodedUtils.format(params, decodeString(816, stringTable[19], stringTable[18]));
				// The decoded prefix goes in front only when the encoded text is non-empty, so an
				// empty params list adds nothing to the path.
				if(!TextUtils.isEmpty(parameterValuePair)) {
					parameterValuePair = decodeString(1015, stringTable[3] + 1, stringTable[1254]) + parameterValuePair;
				}
			}
			// responseString stays null until a response passes both the status test and
			// isValidResponse. isSuccessConnection turns false only for one specific VGException
			// message, and isResponseReceived ends the loop once a status has matched.
			String responseString = null;
			int counter = 0;
			boolean isSuccessConnection = true;
			boolean isResponseReceived = false;
			// With the default maxRetriesTime of 2 the counter takes the values 0, 1 and 2, so at
			// most three requests are made; a setting of 0 allows exactly one. The field is read
			// again on every check.
			while( counter <= maxRetriesTime && !isResponseReceived && isSuccessConnection ){
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
				decodeString(3591, stringTable[93], stringTable[149]);
				try {
					// get_urlconnection receives the base server URL and the path plus query
					// separately. A VGException from it lands in the catch below, and the loop
					// goes on.
					Response response = SecureHttpUrlConnection.get_urlconnection(SdkConfig.serverUrl, serviceUrl + parameterValuePair, context, null);

					// Check response code from remote service
					if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){
						isResponseReceived = true;
						// The bytes are decoded as UTF-8 whatever charset the server names.
						responseString = new String(response.response, StandardCharsets.UTF_8);
					}

					// This covers two cases. Either the status did not match, leaving
					// responseString null, or it matched but the body failed verification. In the
					// second case isResponseReceived is already true, so the loop ends and the
					// callback gets null without a retry.
					if(!isValidResponse(responseString)){
						String sessionId = SdkConfig.sessionId;
						String log = otaUpdate + decodeString(1164, -stringTable[810], stringTable[19]);
						DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
						if (databaseHandler != null && sessionId != null && log != null) {
							databaseHandler.addLog(sessionId, log, true);
						}
						// Clearing here means every new attempt starts from null, so a rejected
						// body never reaches the callback.
						responseString = null;
					}
				} catch (VGException e) {
					// Only a VGException whose message equals this decoded text stops further
					// attempts. Any other VGException is logged, and the next attempt follows if
					// the counter allows it.
					if(decodeString(1942, stringTable[226], stringTable[3594]).equals(e.getMessage())){
						isSuccessConnection = false;
					}
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
					decodeString(1526, stringTable[3] - 1, stringTable[33]);
					otaUpdate.toString();
					String sessionId = SdkConfig.sessionId;
					String log = decodeString(2838, -stringTable[214], stringTable[33]) + otaUpdate
							+ decodeString(564, stringTable[3], -stringTable[345]) + e.getMessage();
					DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
					if (databaseHandler != null && sessionId != null && log != null) {
						databaseHandler.addLog(sessionId, log, true);
					}
				}
				// Failed attempts of either kind use up one of the allowed attempts.
				counter++;
			}

			// Reached after the loop whether or not a response arrived. A null here means that
			// every attempt failed or that the body was rejected.
			dispatchResponse(otaUpdate, callback, responseString);
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(seed | 0x932, -stringTable[538], stringTable[50]);
			decodeString(2674, stringTable[14], stringTable[19]);
		} catch(Exception e){
			// Any exception other than the VGException handled inside the loop ends up here. It is
			// logged, and the handler is still called with null, so it still hears of the failure.
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(1526, stringTable[3] - 1, stringTable[33]);
			Objects.toString(otaUpdate);
			String sessionId = SdkConfig.sessionId;
			String log = decodeString(1526, stringTable[3] - 1, stringTable[33]) + otaUpdate
					+ decodeString(564, stringTable[3], -stringTable[345]) + e.getMessage();
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			dispatchResponse(otaUpdate, callback, null);
		}
	}



	/**
	 * Starts an OTA update fetch on its own thread when the device has a network and vtrackEnabled
	 * is 1. Without a network it answers at once on the calling thread with a null response. With
	 * a network but vtrackEnabled not 1, it returns and the callback is never called.
	 */
	public void getOTAUpdate(final OTAUpdateCheck otaUpdate, final List params, final VTrackResponseHandler callback, final Context context) {
		if (Utility.isNetworkAvailable(context)) {
			if (SdkConfig.vtrackEnabled == 1) {
				// The lambda runs fetchOtaUpdate. Nothing waits for the thread, so results arrive
				// only through the callback.
				Thread thread = new Thread(() -> fetchOtaUpdate(otaUpdate, params, context, callback));
				// The thread name is a decoded prefix followed by the enum constant's name, which
				// tells the update types apart in thread listings.
				thread.setName(decodeString(566, stringTable[694], stringTable[33]) + otaUpdate);
				// Anything that fetchOtaUpdate lets escape goes to uncaughtInOtaUpdate instead of
				// the default handler.
				thread.setUncaughtExceptionHandler((threadx, exception) -> {
					uncaughtInOtaUpdate(context, threadx, exception);
				});
				thread.start();
			}
		} else {
			// Offline branch, which is logged and answered synchronously before getOTAUpdate
			// returns.
			String sessionId = SdkConfig.sessionId;
			String log = otaUpdate + decodeString(564, stringTable[3], -stringTable[345])
					+ decodeString(1942, stringTable[226], stringTable[3594]);
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				// This call passes false as the last addLog argument, as
				// setMaximumNetworkRetryTime does, whereas the other addLog calls here pass true.
				databaseHandler.addLog(sessionId, log, false);
			}
			dispatchResponse(otaUpdate, callback, null);
		}
	}

	/**
	 * Older single-type entry point for signature data. Unlike getOTAUpdate it checks no network
	 * state and makes a single attempt with no retries.
	 */
	@Deprecated
	public void getSignature(final List params,
			final VTrackResponseHandler callback, final Context context) {

		if (SdkConfig.vtrackEnabled == 1) {

			// fetchSignature runs on this thread, and the thread is not joined.
			Thread signatureWork = new Thread(
					() -> fetchSignature(params, context, callback));
			signatureWork.setName(decodeString(431, stringTable[344], stringTable[33]));

			// Crashes in this thread go to uncaughtInSignature and from there to reportCrash.
			signatureWork
					.setUncaughtExceptionHandler((thr, ex) -> {
						uncaughtInSignature(context, thr, ex);
					});

			signatureWork.start();
		}

	}

	/**
	 * Makes one GET for signature data. With params, the path is a decoded prefix plus the encoded
	 * query; without params, it is the same decoded path that the SIGNATURE branch of
	 * fetchOtaUpdate uses. The body survives only if the status matches and isValidResponse
	 * accepts it; otherwise the callback gets null.
	 */
	private static void fetchSignature(List params,
			Context context, VTrackResponseHandler callback) {
		String serviceUrl = null;
		String responseString = null;

		try {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(seed | 0xa32, -stringTable[121], stringTable[149]);
			// The encoded query is appended here without the emptiness check that fetchOtaUpdate
			// makes, so an empty list yields just the decoded prefix.
			if (params != null) {
				String urlParams = URLEncodedUtils.format(params,
						decodeString(816, stringTable[19], stringTable[18]));

				// Request failures surface as VGException and skip straight to the catch, leaving
				// responseString null.
				Response response = SecureHttpUrlConnection.get_urlconnection(SdkConfig.serverUrl,
						(decodeString(3407, stringTable[218], stringTable[10]) + urlParams), context, null);
				// Check response code from remote service
				if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){
					responseString = new String(response.response, StandardCharsets.UTF_8);
				}

			} else {
				// Uses the same decodeString arguments as the SIGNATURE case in fetchOtaUpdate,
				// and hence the same path.
				serviceUrl = decodeString(1149, stringTable[21], stringTable[10]);
				Response response = SecureHttpUrlConnection.get_urlconnection(SdkConfig.serverUrl, serviceUrl, context, null);
				// Check response code from remote service
				if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){

					responseString = new String(response.response, StandardCharsets.UTF_8);

				}
			}

			// Validation covers both branches. A non-matching status leaves responseString null,
			// which also fails here.
			if(!isValidResponse(responseString)){
				responseString = null;
			}

		} catch (VGException e) {
			// A VGException from the request lands here with responseString still null, so the
			// finally block hands null to the callback. The message goes to the session log and to
			// DebugLog.
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(1931, stringTable[694], stringTable[33]);
			String sessionId = SdkConfig.sessionId;
			String message = e.getMessage();
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && message != null) {
				databaseHandler.addLog(sessionId, message, true);
			}
			DebugLog.error(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]), e.getMessage(), true);
		} finally {
			// The callback is always invoked, also when the request failed
			try {
				// An exception other than VGException thrown by the handler is not caught here and
				// reaches uncaughtInSignature. A VGException is logged with a decoded prefix.
				callback.onSignatureResponse(responseString);
			} catch (VGException e) {
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
				decodeString(1931, stringTable[694], stringTable[33]);
				String sessionId = SdkConfig.sessionId;
				String log = decodeString(368, stringTable[81], stringTable[616]) + e.getMessage();
				DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
				if (databaseHandler != null && sessionId != null && log != null) {
					databaseHandler.addLog(sessionId, log, true);
				}
				DebugLog.error(decodeString(362, stringTable[407], stringTable[3594]),
						decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
						decodeString(368, stringTable[81], stringTable[616]) + e.getMessage(), true);
			}
		}
	}

	/**
	 * Older entry point for firmware data. Like getSignature, it checks only vtrackEnabled and
	 * runs fetchFirmware once on a new thread.
	 */
	@Deprecated
	public void getFirmware(final List params,
			final VTrackResponseHandler callback, final Context context) {

		if (SdkConfig.vtrackEnabled == 1) {
			Thread firmwareWork = new Thread(
					() -> fetchFirmware(params, context, callback));
			firmwareWork.setName(decodeString(854, stringTable[218], stringTable[33]));

			firmwareWork
					.setUncaughtExceptionHandler((thr, ex) -> {
						uncaughtInFirmware(context, thr, ex);
					});

			firmwareWork.start();
		}
	}

	/**
	 * Makes one GET for firmware data with the same path choice and validation as fetchSignature.
	 * The callback is called only on the normal path: when the request throws VGException,
	 * onFirmwareResponse is never invoked and the failure is only logged.
	 */
	private static void fetchFirmware(List params,
			Context context, VTrackResponseHandler callback) {
		String serviceUrl = null;
		String responseString = null;

		try {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(404, stringTable[350], stringTable[149]);
			if (params != null) {
				String urlParams = URLEncodedUtils.format(params,
						decodeString(816, stringTable[19], stringTable[18]));

				// The path is a decoded prefix plus the encoded query, with no emptiness check.
				Response response = SecureHttpUrlConnection.get_urlconnection(SdkConfig.serverUrl,
						decodeString(2034, stringTable[21], stringTable[13]) + urlParams, context, null);

				// Check response code from remote service
				if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){

					responseString = new String(response.response, StandardCharsets.UTF_8);

				}

				if(!isValidResponse(responseString)){
					responseString = null;
				}

			} else {
				// Uses the same decodeString arguments as the FIRMWARE case of fetchOtaUpdate.
				serviceUrl = decodeString(2712, -stringTable[318], stringTable[13]);
				Response response = SecureHttpUrlConnection.get_urlconnection(SdkConfig.serverUrl, serviceUrl, context, null);
				// Check response code from remote service
				if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){

					responseString = new String(response.response, StandardCharsets.UTF_8);

				}

				if(!isValidResponse(responseString)){
					responseString = null;
				}
			}

			// Receives the verified body or null. If the callback itself throws VGException, the
			// same catch below logs it.
			callback.onFirmwareResponse(responseString);

		} catch (VGException e) {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(3543, stringTable[93], stringTable[33]);
			String sessionId = SdkConfig.sessionId;
			String message = e.getMessage();
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && message != null) {
				databaseHandler.addLog(sessionId, message, true);
			}
			DebugLog.error(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]), e.getMessage(), true);
		}
	}
	/**
	 * Older entry point for profile data. It is started like getFirmware, and uncaughtInProfile
	 * handles a crash.
	 */
	@Deprecated
	public void getProfile(final List params,
			final VTrackResponseHandler callback, final Context context) {

		if (SdkConfig.vtrackEnabled == 1) {
			Thread profileWork = new Thread(
					() -> fetchProfile(params, context, callback));
			profileWork.setName(decodeString(870, stringTable[21], stringTable[33]));

			profileWork
					.setUncaughtExceptionHandler((thr, ex) -> {
						uncaughtInProfile(context, thr, ex);
					});

			profileWork.start();
		}

	}

	/**
	 * Makes one GET for profile data. Unlike fetchSignature and fetchFirmware, it also writes a
	 * session log entry whenever the body is rejected. As in fetchFirmware, a VGException skips
	 * the callback.
	 */
	private static void fetchProfile(List params,
			Context context, VTrackResponseHandler callback) {
		String serviceUrl = null;
		String responseString = null;

		try {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(2756, -stringTable[640], stringTable[149]);
			if (params != null) {
				String urlParams = URLEncodedUtils.format(params,
						decodeString(816, stringTable[19], stringTable[18]));
				Response response = SecureHttpUrlConnection.get_urlconnection(SdkConfig.serverUrl,
						(decodeString(3584, -stringTable[538], stringTable[34]) + urlParams), context, null);
				if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){
					responseString = new String(response.response, StandardCharsets.UTF_8);

				}
				if(!isValidResponse(responseString)){
					responseString = null;
					String sessionId = SdkConfig.sessionId;
					String log = decodeString(2273, stringTable[475], stringTable[34]);
					DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
					if (databaseHandler != null && sessionId != null && log != null) {
						databaseHandler.addLog(sessionId, log, true);
					}
				}
			} else {
				// Uses the same decodeString arguments as the PROFILE case of fetchOtaUpdate.
				serviceUrl = decodeString(604, stringTable[407], stringTable[34]);

				Response response = SecureHttpUrlConnection.get_urlconnection(SdkConfig.serverUrl, serviceUrl, context, null);
				if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){
					responseString = new String(response.response, StandardCharsets.UTF_8);
				}
				if(!isValidResponse(responseString)){
					responseString = null;
					String sessionId = SdkConfig.sessionId;
					String log = decodeString(2273, stringTable[475], stringTable[34]);
					DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
					if (databaseHandler != null && sessionId != null && log != null) {
						databaseHandler.addLog(sessionId, log, true);
					}
				}

			}
			// Called with the verified body, or with null after a rejected or non-matching
			// response.
			callback.onProfileResponse(responseString);

		} catch (VGException e) {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(610, stringTable[987], stringTable[33]);
			String sessionId = SdkConfig.sessionId;
			String message = e.getMessage();
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && message != null) {
				databaseHandler.addLog(sessionId, message, true);
			}
			DebugLog.error(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]), e.getMessage(), true);
		}
	}

	/**
	 * Posts application JSON through post_urlconnection with a decoded path and a decoded third
	 * argument that every POST here shares. A matching status delivers the UTF-8 body to
	 * onApplicationResponse. A non-matching status gives no callback, and a VGException gives a
	 * fixed decoded reply instead.
	 */
	private static void sendApplicationRequest(String jsonString, Context context, VTrackResponseHandler callback) {
		try {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(3553, stringTable[24], stringTable[149]);
			Response response = SecureHttpUrlConnection.post_urlconnection(SdkConfig.serverUrl,
					decodeString(2131, stringTable[3185], stringTable[62]), decodeString(448, stringTable[21], stringTable[62]),
					jsonString, context, null);
			if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){
				callback.onApplicationResponse(new String(response.response, StandardCharsets.UTF_8));
			}
		} catch (VGException e) {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(-stringTable[1162], -stringTable[318], stringTable[34]);
			// The callback runs before the log entry, so a runtime exception from the handler
			// skips the log and reaches uncaughtInApplication.
			callback.onApplicationResponse(decodeString(stringTable[21], stringTable[3185], stringTable[616]));
			String sessionId = SdkConfig.sessionId;
			String message = e.getMessage();
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && message != null) {
				databaseHandler.addLog(sessionId, message, true);
			}
		}
	}

	/**
	 * Runs sendApplicationRequest on a named thread when vtrackEnabled is 1; crashes go to
	 * uncaughtInApplication.
	 */
	public void postApplication(final String jsonString,
			final VTrackResponseHandler callback, final Context context) {

		if (SdkConfig.vtrackEnabled == 1) {
			Thread postApplicationWork = new Thread(
					() -> sendApplicationRequest(jsonString,context,callback));
			postApplicationWork.setName(decodeString(995, stringTable[226], stringTable[34]));

			postApplicationWork.setUncaughtExceptionHandler((thr, ex) -> {
				uncaughtInApplication(context, thr, ex);
			});

			postApplicationWork.start();
		}
	}

	/**
	 * Makes the same request as sendApplicationRequest, but on the caller's thread, with
	 * VGException, IOException and IllegalStateException left to the caller and no fallback reply.
	 * When vtrackEnabled is not 1 it returns without calling the callback.
	 */
	public void postApplicationSynchronous(String jsonString,
										   VTrackResponseHandler callback, Context context) throws VGException, IOException,
			IllegalStateException {
		String responseString = null;
		if (SdkConfig.vtrackEnabled == 1) {

			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(771, stringTable[1254], stringTable[149]);
			// Uses the same decoded path and third argument as sendApplicationRequest and
			// saveApplication.
			Response response = SecureHttpUrlConnection.post_urlconnection(SdkConfig.serverUrl,
					decodeString(2131, stringTable[3185], stringTable[62]), decodeString(448, stringTable[21], stringTable[62]),
					jsonString, context, null);
			if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){
				responseString = new String(response.response, StandardCharsets.UTF_8);
				callback.onApplicationResponse(responseString);
			}
		}
	}

	/**
	 * Posts an activation threat report on the caller's thread and logs the status code. The
	 * callback fires only for 200 or 204.
	 */
	public void postActivationThreatReportSynchronous(String jsonString,
			VTrackResponseHandler callback, Context context) throws VGException,
			IOException, IllegalStateException {
		String responseString = null;
		if (SdkConfig.vtrackEnabled == 1) {
			// Logged before the request, so the attempt is recorded even when post_urlconnection
			// throws.
			String sessionId = SdkConfig.sessionId;
			String log = decodeString(2561, stringTable[475], stringTable[149]);
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			// The decoded path matches the one that saveActivationThreatReport queues.
			Response response = SecureHttpUrlConnection.post_urlconnection(SdkConfig.serverUrl,
					decodeString(2726, -stringTable[345], stringTable[62]), decodeString(448, stringTable[21], stringTable[62]),
					jsonString, context, null);

			int responseCode = response.responseCode;
			sessionId = SdkConfig.sessionId;
			log = decodeString(2481, stringTable[348], stringTable[19]) + responseCode;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			// Only 200 and 204 count. Other 2xx codes such as 201 are logged but produce no
			// callback, and a 204 reply converts whatever body bytes the Response holds.
			if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_NO_CONTENT)) {
				responseString = new String(response.response, StandardCharsets.UTF_8);
				callback.onThreatReportResponse(responseString);
			}
		}
	}

	/**
	 * A VGException is reported through onStacktraceResponse.
	 */
	private static void sendStacktrace(String stacktrace, Context context,
			VTrackResponseHandler callback) {

		// Runs on the postStacktrace thread. The body goes to the same path that saveStacktrace
		// queues for later delivery.
		try {

			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(1264, -stringTable[345], stringTable[149]);
			Response response = SecureHttpUrlConnection.post_urlconnection(SdkConfig.serverUrl,
					decodeString(807, stringTable[987], stringTable[10]), decodeString(448, stringTable[21], stringTable[62]),
					stacktrace, context, null);
			// A non-matching status produces no callback at all.
			if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){
				callback.onStacktraceResponse(new String(response.response, StandardCharsets.UTF_8));
			}
		} catch (VGException e) {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(3338, stringTable[124], stringTable[34]);
			// The handler gets a fixed decoded reply before the session log entry is written.
			callback.onStacktraceResponse(decodeString(3509, stringTable[226], stringTable[616]));
			String sessionId = SdkConfig.sessionId;
			String message = e.getMessage();
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && message != null) {
				databaseHandler.addLog(sessionId, message, true);
			}
		}
	}

	/**
	 * Sends a stack trace in the background, but only when vtrackEnabled is 1 and
	 * SdkConfig.stacktraceEnabled is set. No uncaught-exception handler is installed, so a runtime
	 * failure in sendStacktrace goes to the thread's default handling rather than to reportCrash.
	 */
	public void postStacktrace(String stacktrace, VTrackResponseHandler callback, Context context) {

		if (SdkConfig.vtrackEnabled == 1 && SdkConfig.stacktraceEnabled) {

			Thread saveStacktrace = new Thread(
					() -> sendStacktrace(stacktrace, context, callback));
			saveStacktrace.setName(decodeString(2693, stringTable[14], stringTable[34]));
			saveStacktrace.start();

		}
	}

	/**
	 * Caller-thread variant of sendStacktrace, gated by the same two flags. VGException propagates
	 * to the caller and there is no fallback reply.
	 */
	public void postStacktraceSynchronous(String stacktrace,
			VTrackResponseHandler callback, Context context)
			throws VGException, IllegalStateException {

		if (SdkConfig.vtrackEnabled == 1 && SdkConfig.stacktraceEnabled) {

			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(3423, stringTable[132], stringTable[149]);
			Response response = SecureHttpUrlConnection.post_urlconnection(SdkConfig.serverUrl,
					decodeString(807, stringTable[987], stringTable[10]), decodeString(448, stringTable[21], stringTable[62]),
					stacktrace, context, null);
			if(("" + response.responseCode).startsWith(decodeString(806, stringTable[3] + 1, -stringTable[330]))){
				callback.onStacktraceResponse(new String(response.response, StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * Posts a heartbeat to SdkConfig.tiServerUrl through postUrlConnectionForTI, not to the
	 * serverUrl the fetch methods use. A 200 or 204 body is reported through
	 * onThreatReportResponse, the same handler method postActivationThreatReportSynchronous uses.
	 * saveHeartBeat queues the same path.
	 */
	public void postHeartBeatSynchronous(String heartbeatJSONStr,
			VTrackResponseHandler callback, Context context)
			throws VGException {
		String responseString = null;

		if (SdkConfig.vtrackEnabled == 1) {

			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(seed | 0x26, stringTable[2069], stringTable[34]);
			Response response = SecureHttpUrlConnection.postUrlConnectionForTI(SdkConfig.tiServerUrl,
					decodeString(2049, -stringTable[640], stringTable[69]), decodeString(448, stringTable[21], stringTable[62]),
					heartbeatJSONStr, context, null);
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(1701, stringTable[132], stringTable[34]);

			// The status code is logged before it is tested, so refused heartbeats show in the
			// session log.
			int responseCode = response.responseCode;
			String sessionId = SdkConfig.sessionId;
			String log = decodeString(2889, stringTable[40], stringTable[19]) + responseCode;
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_NO_CONTENT)) {
				responseString = new String(response.response, StandardCharsets.UTF_8);
				callback.onThreatReportResponse(responseString);
			}
		}
	}

	/**
	 * Posts device info to SdkConfig.tiServerUrl and records the outcome in SecurePreferences. On
	 * any 2xx it stores the same decoded marker value that postMicsInfoSynchronous stores, writes
	 * -1 to the sync-time key and returns true. On any other status it writes the current time to
	 * that key and returns false. With vtrackEnabled not 1 it returns false and writes nothing.
	 */
	public boolean postDeviceInfoSynchronous(String deviceinfoJSONStr,
			Context context) throws VGException {

		// Preferences come from SdkConfig.getContext() rather than from the context parameter,
		// which is used only for the request.
		SecurePreferences pref = SecurePreferences.getInstance(SdkConfig.getContext());

		if (SdkConfig.vtrackEnabled == 1) {

			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(1870, stringTable[118], stringTable[19]);
			String sessionId = SdkConfig.sessionId;
			// The complete JSON is written to both the session log and DebugLog before sending.
			String log = decodeString(2075, stringTable[30], stringTable[10]) + deviceinfoJSONStr;
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(2075, stringTable[30], stringTable[10]) + deviceinfoJSONStr, true);
			// Unlike the fetch methods, this targets tiServerUrl, and a VGException here goes
			// straight to the caller without touching the preferences.
			Response response = SecureHttpUrlConnection.post_urlconnection(SdkConfig.tiServerUrl,
					decodeString(seed | 0xa16, -stringTable[121], stringTable[69]), decodeString(448, stringTable[21], stringTable[62]),
					deviceinfoJSONStr, context, null);
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(1895, stringTable[81], stringTable[19]);
			int responseCode = response.responseCode;
			sessionId = SdkConfig.sessionId;
			log = decodeString(1638, stringTable[3063], stringTable[19]) + responseCode;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(1638, stringTable[3063], stringTable[19]) + responseCode, true);
			// Range test from 200 to 299, wider than the 200-only tests in postAppInfoSynchronous
			// and postDataSyncCheck.
			if (response.responseCode >= 200 && response.responseCode <300 ) {
				pref.put(decodeString(112, stringTable[3594], stringTable[446]), decodeString(1811, stringTable[407], stringTable[254]));
				// A -1 in this key means no sync check is pending, so postDataSyncCheck then sends
				// nothing.
				pref.put(decodeString(1589, stringTable[63], stringTable[446]), "-1");
				return true;
			}
			long actiTime = System.currentTimeMillis();
			sessionId = SdkConfig.sessionId;
			log = decodeString(1962, stringTable[149], stringTable[34]) + actiTime;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(1962, stringTable[149], stringTable[34]) + actiTime, true);
			// A timestamp here arms postDataSyncCheck, which sends once the configured interval
			// has passed since this moment.
			pref.put(decodeString(1589, stringTable[63], stringTable[446]), String.valueOf(actiTime));
		}
		return false;
	}

	/**
	 * Uploads app info with a SHA-256 hash to SdkConfig.tiServerUrl. It does so only when no hash
	 * is stored, the stored hash differs, or forceUpload is true. Success stores the new hash and
	 * -1 in the sync-time key; any other status stores the current time there. It does not check
	 * vtrackEnabled.
	 */
	public void postAppInfoSynchronous(AppInfo appInfo, Context context, boolean forceUpload) throws VGException, IOException {
		try {
			// The hash covers the serialized AppInfo alone, so a change to configVersion or
			// sessionId in the payload does not trigger an upload by itself.
			String appInfoHash = Utility.hash(AppInfoSerializer.serializeAppInfo(appInfo), SHAMode.SHA256);
			AppInfoPayload payload = new AppInfoPayload();
			payload.hash = appInfoHash;
			payload.appInfo = appInfo;
			payload.configVersion = String.valueOf(SdkConfig.configVersion);
			payload.sessionId = SdkConfig.sessionId;
			String jsonString = AppInfoSerializer.serializePayload(payload);
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(3193, -stringTable[330], stringTable[19]);
			SecurePreferences pref = SecurePreferences.getInstance(SdkConfig.getContext());
			// Hash stored after the last successful upload, or null before the first success.
			String savedHash = pref.get(decodeString(1377, stringTable[245], stringTable[446]));
			String sessionId = SdkConfig.sessionId;
			String log = decodeString(1817, -stringTable[37], stringTable[19]) + savedHash;
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(1817, -stringTable[37], stringTable[19]) + savedHash, true);
			sessionId = SdkConfig.sessionId;
			log = decodeString(2354, -stringTable[37], stringTable[19]) + appInfoHash;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(2354, -stringTable[37], stringTable[19]) + appInfoHash, true);
			// Only sent when the app info changed or an upload is forced
			if (savedHash == null || !savedHash.equals(appInfoHash) || forceUpload) {
				Response response = SecureHttpUrlConnection.post_urlconnection(SdkConfig.tiServerUrl,
						decodeString(3161, stringTable[607], stringTable[69]), decodeString(448, stringTable[21], stringTable[62]),
						jsonString, context, null);
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
				decodeString(1778, stringTable[639], stringTable[19]);
				int responseCode = response.responseCode;
				sessionId = SdkConfig.sessionId;
				log = decodeString(1421, stringTable[384], stringTable[19]) + responseCode;
				databaseHandler = SdkConfig.databaseHandler;
				if (databaseHandler != null && sessionId != null && log != null) {
					databaseHandler.addLog(sessionId, log, true);
				}
				DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
						decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
						decodeString(1421, stringTable[384], stringTable[19]) + responseCode, true);
				// Only exactly 200 counts as success here; 201 or 204 fall through to the failure
				// timestamp.
				if (response.responseCode == HttpURLConnection.HTTP_OK) {
					sessionId = SdkConfig.sessionId;
					log = decodeString(926, stringTable[62], stringTable[19]) + appInfoHash;
					databaseHandler = SdkConfig.databaseHandler;
					if (databaseHandler != null && sessionId != null && log != null) {
						databaseHandler.addLog(sessionId, log, true);
					}
					DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
							decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
							decodeString(926, stringTable[62], stringTable[19]) + appInfoHash, true);
					// Storing the hash after success is what makes the next call with unchanged
					// app info skip the request.
					pref.put(decodeString(1377, stringTable[245], stringTable[446]), appInfoHash);
					pref.put(decodeString(1589, stringTable[63], stringTable[446]), "-1");
					return;
				}
				long currentTime = System.currentTimeMillis();
				sessionId = SdkConfig.sessionId;
				log = decodeString(1962, stringTable[149], stringTable[34]) + currentTime;
				databaseHandler = SdkConfig.databaseHandler;
				if (databaseHandler != null && sessionId != null && log != null) {
					databaseHandler.addLog(sessionId, log, true);
				}
				DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
						decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
						decodeString(1962, stringTable[149], stringTable[34]) + currentTime, true);
				// The failure time arms postDataSyncCheck in the same way as in
				// postDeviceInfoSynchronous.
				pref.put(decodeString(1589, stringTable[63], stringTable[446]), String.valueOf(currentTime));
			}
		} catch (NoSuchAlgorithmException e) {
			// Only a missing hash algorithm is caught here; VGException and IOException from the
			// request go to the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server which data sets need resending, but only when a failure timestamp is stored
	 * and enough time has passed. The key holds -1 or nothing when no check is pending, or the
	 * millisecond time of a failed post written by the device, app or threat info methods. A 200
	 * reply is parsed into DataSyncCheckRespond and drives the DataSyncListener calls.
	 */
	public void postDataSyncCheck(String jsonString, Context context,
			DataSyncListener callback) throws VGException {
		SecurePreferences pref = SecurePreferences.getInstance(SdkConfig.getContext());
		String checkPostDataSyncStatus = pref.get(decodeString(1589, stringTable[63], stringTable[446]));
		String sessionId = SdkConfig.sessionId;
		String log = decodeString(577, stringTable[350], stringTable[34]) + checkPostDataSyncStatus;
		DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
				decodeString(577, stringTable[350], stringTable[34]) + checkPostDataSyncStatus, true);

		long actiTime;
		// An empty or missing value is treated like -1, which keeps the request below from being
		// sent.
		if (TextUtils.isEmpty(checkPostDataSyncStatus)) {
			actiTime = -1L;
		} else {
			// A stored value that is not a number makes parseLong throw NumberFormatException to
			// the caller before any request is made.
			actiTime = Long.parseLong(checkPostDataSyncStatus);
		}
		long nowMillis = System.currentTimeMillis();

		// The default interval is 86400 seconds, one day.
		int timeToPostDataSync = 86400;
		String configTime = SdkConfig.dataSyncInterval;
		if (configTime != null && configTime.length() > 0) {

			try {
				// SdkConfig.dataSyncInterval is read as minutes and turned into seconds: 30 gives
				// 1800, so the check waits half an hour.
				timeToPostDataSync = Integer.parseInt(configTime) * 60;
				sessionId = SdkConfig.sessionId;
				log = decodeString(652, stringTable[475] - 1, stringTable[34]) + timeToPostDataSync;
				databaseHandler = SdkConfig.databaseHandler;
				if (databaseHandler != null && sessionId != null && log != null) {
					databaseHandler.addLog(sessionId, log, true);
				}
				DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
						decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
						decodeString(652, stringTable[475] - 1, stringTable[34]) + timeToPostDataSync, true);
			} catch (Exception e) {
				// A non-numeric interval such as 1h keeps the one-day default, and this log entry
				// records that.
				sessionId = SdkConfig.sessionId;
				log = decodeString(699, stringTable[149], stringTable[34]) + timeToPostDataSync;
				databaseHandler = SdkConfig.databaseHandler;
				if (databaseHandler != null && sessionId != null && log != null) {
					databaseHandler.addLog(sessionId, log, true);
				}
				DebugLog.error(decodeString(362, stringTable[407], stringTable[3594]),
						decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
						decodeString(699, stringTable[149], stringTable[34]) + timeToPostDataSync, true);
			}

		}

		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(seed | 0x615, stringTable[3185], stringTable[34]);
		// Elapsed whole seconds since the stored time. For example, a stored 1,000,000 ms and a
		// current 87,400,000 ms give 86,400 seconds, which meets the default interval.
		long difference = (nowMillis - actiTime) / 1000L;
		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(297, stringTable[250], stringTable[34]);

		// All three must hold: vtrack is on, a real timestamp above -1 is stored, and the interval
		// has been reached.
		if (SdkConfig.vtrackEnabled == 1 && actiTime > -1L && difference >= timeToPostDataSync) {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(95, stringTable[344], stringTable[19]);
			// POSTs the caller's JSON to tiServerUrl. A VGException here propagates and leaves the
			// stored timestamp in place.
			Response response = SecureHttpUrlConnection.post_urlconnection(SdkConfig.tiServerUrl,
					decodeString(335, stringTable[350], stringTable[69]), decodeString(448, stringTable[21], stringTable[62]),
					jsonString, context, null);
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(3015, -stringTable[121], stringTable[19]);
			int responseCode = response.responseCode;
			sessionId = SdkConfig.sessionId;
			log = decodeString(2607, stringTable[254], stringTable[19]) + responseCode;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(2607, stringTable[254], stringTable[19]) + responseCode, true);
			// Any status other than 200 leaves the stored timestamp unchanged, so the check
			// repeats on the next call.
			if (response.responseCode == HttpURLConnection.HTTP_OK) {
				// Decoded with the default charset, unlike the UTF-8 used by the fetch methods.
				String dataSyncCheckJSON = new String(response.response);
				sessionId = SdkConfig.sessionId;
				log = decodeString(seed | 0x502, stringTable[245], stringTable[19]) + dataSyncCheckJSON;
				databaseHandler = SdkConfig.databaseHandler;
				if (databaseHandler != null && sessionId != null && log != null) {
					databaseHandler.addLog(sessionId, log, true);
				}
				DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
						decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
						decodeString(seed | 0x502, stringTable[245], stringTable[19]) + dataSyncCheckJSON, true);
				DataSyncCheckRespond dataSyncCheckRespond = gson.fromJson(
						dataSyncCheckJSON, DataSyncCheckRespond.class);
				// A zero in b calls syncDeviceInfo and a zero in c calls syncAppInfo; both may
				// fire for the same reply.
				if (dataSyncCheckRespond.b == 0) {
					callback.syncDeviceInfo();
				}
				if (dataSyncCheckRespond.c == 0) {
					callback.syncAppInfo();
				}

				// The mapping is inverted: an a of 0 reports 1 to onThreatInfoSyncResult, and any
				// other value reports 0.
				if (dataSyncCheckRespond.a == 0) {
					callback.onThreatInfoSyncResult(1);
				} else {
					callback.onThreatInfoSyncResult(0);
				}

			}
		}

	}


	/**
	 * Posts threatInfo as JSON and, on a 200 reply, reads a response code from the body. Code 7011
	 * marks every stored ThreatRecord and ends the call. Any other code sends threatInfo2_0 to the
	 * same path and, if that reply is 200 with code 7011, marks the records. A first reply other
	 * than 200 stores the current time for postDataSyncCheck. It does not check vtrackEnabled.
	 */
	public void postThreatInfoSynchronous(ThreatInfo threatInfo,ThreatInfo threatInfo2_0,Context context) throws VGException, IOException {
		String content = gson.toJson(threatInfo);
		String sessionId = SdkConfig.sessionId;
		String log = decodeString(3351, stringTable[30], stringTable[10]) + content;
		DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
				decodeString(3351, stringTable[30], stringTable[10]) + content, true);

		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(261, stringTable[81], stringTable[10]);

		// Preferences come from SdkConfig.getContext(); the context parameter goes only to the
		// requests.
		SecurePreferences securePreferences = SecurePreferences.getInstance(SdkConfig.getContext());
		// Uses postUrlConnectionForTI, as postHeartBeatSynchronous does, rather than
		// post_urlconnection.
		Response response = SecureHttpUrlConnection.postUrlConnectionForTI(SdkConfig.tiServerUrl,
				decodeString(2325, -stringTable[1162], stringTable[69]), decodeString(448, stringTable[21], stringTable[62]),
				content, context, null);
		decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
		decodeString(2152, stringTable[475] - 1, stringTable[10]);

		int responseCode = response.responseCode;
		sessionId = SdkConfig.sessionId;
		log = decodeString(1083, stringTable[425], stringTable[10]) + responseCode;
		databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
				decodeString(1083, stringTable[425], stringTable[10]) + responseCode, true);
		// Failure path: the timestamp is stored, and threatInfo2_0 is never sent.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			long currentTime = System.currentTimeMillis();
			sessionId = SdkConfig.sessionId;
			log = decodeString(1015, stringTable[129], stringTable[10]) + currentTime;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(1015, stringTable[129], stringTable[10]) + currentTime, true);
			securePreferences.put(decodeString(1589, stringTable[63], stringTable[446]), currentTime + "");
			return;
		}

		// -1 is written before the body is parsed, so a reply that later fails to parse still
		// clears the pending sync check.
		securePreferences.put(decodeString(1589, stringTable[63], stringTable[446]), "-1");
		content = new String(response.response);
		sessionId = SdkConfig.sessionId;
		log = decodeString(stringTable[18], stringTable[40], stringTable[10]) + content;
		databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
				decodeString(stringTable[18], stringTable[40], stringTable[10]) + content, true);

		SendThreatInfoRespondModel sendThreatInfoRespondModel = gson.fromJson(content, SendThreatInfoRespondModel.class);
		sessionId = SdkConfig.sessionId;
		log = decodeString(2949, stringTable[425], stringTable[10]) + sendThreatInfoRespondModel.a;
		databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
				decodeString(2949, stringTable[425], stringTable[10]) + sendThreatInfoRespondModel.a, true);
		// Field a must hold a decimal integer; any other text makes parseInt throw
		// NumberFormatException to the caller.
		int threatInfoResponseCode = Integer.parseInt(sendThreatInfoRespondModel.a);

		sessionId = SdkConfig.sessionId;
		log = decodeString(486, stringTable[58], stringTable[10]) + threatInfoResponseCode;
		databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
				decodeString(486, stringTable[58], stringTable[10]) + threatInfoResponseCode, true);
		// On 7011, every record from getAllThreatRecords gets a set to true and is written back
		// with updateThreatRecord, one record at a time.
		if(threatInfoResponseCode == 7011){
			// Unlike the guarded log calls, SdkConfig.databaseHandler is used directly here and
			// must be non-null.
			DatabaseHandler threatDatabase = SdkConfig.databaseHandler;
			ArrayList<ThreatRecord> getAllThreatRecord = threatDatabase.getAllThreatRecords();
			for(ThreatRecord threatRecord :getAllThreatRecord){
				threatRecord.a = true;
				sessionId = SdkConfig.sessionId;
				log = decodeString(1294, stringTable[11], stringTable[10]) + gson.toJson(threatRecord);
				databaseHandler = SdkConfig.databaseHandler;
				if (databaseHandler != null && sessionId != null && log != null) {
					databaseHandler.addLog(sessionId, log, true);
				}
				DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
						decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
						decodeString(1294, stringTable[11], stringTable[10]) + gson.toJson(threatRecord), true);
				threatDatabase.updateThreatRecord(threatRecord);
			}

			// -1 is written again here, matching the branch for the second reply below.
			securePreferences.put(decodeString(1589, stringTable[63], stringTable[446]), "-1");
			return;
		}

		// Reached only when the first reply was 200 with a code other than 7011; the second
		// payload goes to the same decoded path.
		content = gson.toJson(threatInfo2_0);
		sessionId = SdkConfig.sessionId;
		log = decodeString(1203, stringTable[616], stringTable[10]) + content;
		databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
				decodeString(1203, stringTable[616], stringTable[10]) + content, true);

		response = SecureHttpUrlConnection.postUrlConnectionForTI(SdkConfig.tiServerUrl,
				decodeString(2325, -stringTable[1162], stringTable[69]), decodeString(448, stringTable[21], stringTable[62]),
				content, context, null);

		responseCode = response.responseCode;
		sessionId = SdkConfig.sessionId;
		log = decodeString(162, stringTable[217], stringTable[10]) + responseCode;
		databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
				decodeString(162, stringTable[217], stringTable[10]) + responseCode, true);
		// A second reply other than 200 is only logged, and the -1 stored after the first reply
		// stays in place.
		if(responseCode == HttpURLConnection.HTTP_OK){

			content = new String(response.response);

			sendThreatInfoRespondModel = gson.fromJson(content, SendThreatInfoRespondModel.class);

			sessionId = SdkConfig.sessionId;
			log = decodeString(2199, stringTable[13], stringTable[10]) + content;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(2199, stringTable[13], stringTable[10]) + content, true);

			sessionId = SdkConfig.sessionId;
			log = decodeString(2407, stringTable[13], stringTable[10]) + sendThreatInfoRespondModel.a;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(2407, stringTable[13], stringTable[10]) + sendThreatInfoRespondModel.a, true);

			threatInfoResponseCode = Integer.parseInt(sendThreatInfoRespondModel.a);

			// The second reply is treated like the first: 7011 marks every stored record and
			// writes -1.
			if(threatInfoResponseCode == 7011){
				DatabaseHandler threatDatabase = SdkConfig.databaseHandler;
				ArrayList<ThreatRecord> getAllThreatRecord = threatDatabase.getAllThreatRecords();
				for(ThreatRecord threatRecord :getAllThreatRecord){
					threatRecord.a = true;
					sessionId = SdkConfig.sessionId;
					log = decodeString(3215, stringTable[18], stringTable[10]) + gson.toJson(threatRecord);
					databaseHandler = SdkConfig.databaseHandler;
					if (databaseHandler != null && sessionId != null && log != null) {
						databaseHandler.addLog(sessionId, log, true);
					}
					DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
							decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
							decodeString(3215, stringTable[18], stringTable[10]) + gson.toJson(threatRecord), true);
					threatDatabase.updateThreatRecord(threatRecord);
				}
				securePreferences.put(decodeString(1589, stringTable[63], stringTable[446]), "-1");
			}
		}
	}

	/**
	 * Posts mics info until one send succeeds. After a 200 reply a decoded marker is stored under
	 * its own key, and later calls see it and send nothing. Until then, every call with
	 * vtrackEnabled set to 1 sends again, whatever the earlier status was.
	 */
	public void postMicsInfoSynchronous(String micsJSONStr,Context context) throws VGException {

		SecurePreferences pref = SecurePreferences.getInstance(SdkConfig.getContext());
		String checkPostMicsInfoStatus = pref.get(decodeString(2841, stringTable[2151], stringTable[446]));
		String sessionId = SdkConfig.sessionId;
		String log = decodeString(3091, stringTable[81], stringTable[34]) + checkPostMicsInfoStatus;
		DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
				decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
				decodeString(3091, stringTable[81], stringTable[34]) + checkPostMicsInfoStatus, true);

		// Null means the info was never sent, and any stored value other than the marker also
		// triggers a send.
		if (SdkConfig.vtrackEnabled == 1 && (checkPostMicsInfoStatus==null
				|| ! checkPostMicsInfoStatus.equals(decodeString(1811, stringTable[407], stringTable[254])) )) {
			decodeString(seed | 0x606, stringTable[21], -stringTable[2146]);
			decodeString(seed | 0x107, stringTable[2069], stringTable[19]);
			sessionId = SdkConfig.sessionId;
			log = decodeString(3457, stringTable[616], stringTable[19]) + micsJSONStr;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(3457, stringTable[616], stringTable[19]) + micsJSONStr, true);
			// Sent to tiServerUrl. A VGException leaves the marker unset, so the next call tries
			// again.
			Response response = SecureHttpUrlConnection.post_urlconnection(SdkConfig.tiServerUrl,
					decodeString(619, stringTable[639], stringTable[69]), decodeString(448, stringTable[21], stringTable[62]),
					micsJSONStr, context, null);
			sessionId = SdkConfig.sessionId;
			// This entry is written after the request returns and before the status is checked.
			log = decodeString(820, stringTable[132], stringTable[19]);
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			DebugLog.info(decodeString(362, stringTable[407], stringTable[3594]),
					decodeString(seed | 0x606, stringTable[21], -stringTable[2146]),
					decodeString(820, stringTable[132], stringTable[19]), true);
			int responseCode = response.responseCode;
			sessionId = SdkConfig.sessionId;
			log = decodeString(seed | 0x530, stringTable[384], stringTable[19]) + responseCode;
			databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null && sessionId != null && log != null) {
				databaseHandler.addLog(sessionId, log, true);
			}
			// Only 200 sets the marker. For example, a first call finds no marker, gets 200 and
			// stores it, and a second call then stops at the check above.
			if (response.responseCode == HttpURLConnection.HTTP_OK) {
				pref.put(decodeString(2841, stringTable[2151], stringTable[446]), decodeString(1811, stringTable[407], stringTable[254]));
			}
		}
	}


	/**
	 * Starts a CucKooFilterSignatureTask on an unnamed thread without an uncaught-exception
	 * handler. The task receives this service, the JSON, the context and the DownloadCallback.
	 */
	public void postDownloadCucKooFilterSignature(String jsonStr,DownloadCallback callback,Context context){
		if(SdkConfig.vtrackEnabled == 1){
			Thread thread = new Thread(new CucKooFilterSignatureTask(this,jsonStr,context,callback));
			thread.start();
		}

	}

	/**
	 * Same pattern as above, with a CustomerExceptionListTask.
	 */
	public void postDownloadCustomerExceptionList(String jsonStr,DownloadCallback callback,Context context){
		if(SdkConfig.vtrackEnabled == 1){
			Thread thread = new Thread(new CustomerExceptionListTask(this,jsonStr,context,callback));
			thread.start();
		}
	}


	/**
	 * Same pattern as above, with a CfsExceptionListTask.
	 */
	public void postUpdateCheckCFSExceptionList(String jsonStr,DownloadCallback callback,Context context){
		if(SdkConfig.vtrackEnabled == 1){
			Thread thread = new Thread(new CfsExceptionListTask(this,jsonStr,context,callback));
			thread.start();
		}
	}

	/**
	 * Stores the activation threat report as a pending POST to the path that
	 * postActivationThreatReportSynchronous uses, then calls
	 * ProcessHttpRequestIntentService.enqueueWork. SdkConfig.databaseHandler must be set, since it
	 * is used without a null check.
	 */
	public void saveActivationThreatReport(String jsonStr, Context context) {
		if (SdkConfig.vtrackEnabled == 1) {
			// HttpRequest gets the path, the body and the index of HttpMethod.POST.
			// DatabaseHandler stores it, and nothing is sent from this method.
			SdkConfig.databaseHandler.addHttpRequest(new HttpRequest(decodeString(2726, -stringTable[345], stringTable[62]),
					jsonStr, HttpRequest.HttpMethod.POST.getIndex()));
			ProcessHttpRequestIntentService.enqueueWork(context);
		}
	}

	/**
	 * Queues application JSON for the path that sendApplicationRequest uses, with the same
	 * requirement on SdkConfig.databaseHandler as saveActivationThreatReport.
	 */
	public void saveApplication(String jsonStr, Context context) {
		if (SdkConfig.vtrackEnabled == 1) {
			SdkConfig.databaseHandler.addHttpRequest(new HttpRequest(decodeString(2131, stringTable[3185], stringTable[62]),
					jsonStr, HttpRequest.HttpMethod.POST.getIndex()));
			ProcessHttpRequestIntentService.enqueueWork(context);
		}
	}

	/**
	 * Queues a heartbeat for the path that postHeartBeatSynchronous uses. It also needs
	 * SdkConfig.databaseHandler to be set when vtrackEnabled is 1.
	 */
	public void saveHeartBeat(String heartbeatJSONStr, Context context) {
		String sessionId = SdkConfig.sessionId;
		String log = decodeString(885, stringTable[1198], stringTable[616]) + SdkConfig.vtrackEnabled;
		DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, true);
		}
		if (SdkConfig.vtrackEnabled == 1) {
			SdkConfig.databaseHandler.addHttpRequest(new HttpRequest(decodeString(2049, -stringTable[640], stringTable[69]),
					heartbeatJSONStr, HttpRequest.HttpMethod.POST.getIndex()));
			// The log above is written whether or not a request is queued.
			ProcessHttpRequestIntentService.enqueueWork(context);
		}
	}

	/**
	 * Queues a formatted stack trace for the path that sendStacktrace uses. If the database
	 * handler is missing, the request is not stored, yet enqueueWork is still called.
	 */
	public void saveStacktrace(String stacktrace, Context context) {
		if (SdkConfig.vtrackEnabled == 1 && SdkConfig.stacktraceEnabled) {
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			if (databaseHandler != null) {
				databaseHandler.addHttpRequest(new HttpRequest(decodeString(807, stringTable[987], stringTable[10]),
						stacktrace, HttpRequest.HttpMethod.POST.getIndex()));
			}
			ProcessHttpRequestIntentService.enqueueWork(context);
		}
	}

	/**
	 * Throwable overload that formats first and skips storing when either the formatted text or
	 * the database handler is null. enqueueWork is still called as long as both flags are on.
	 */
	public void saveStacktrace(Throwable ex, Context context) {
		if (SdkConfig.vtrackEnabled == 1 && SdkConfig.stacktraceEnabled) {
			DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
			String stacktrace = ThrowableFormatter.format(ex);
			if (stacktrace != null && databaseHandler != null) {
				databaseHandler.addHttpRequest(new HttpRequest(decodeString(807, stringTable[987], stringTable[10]),
						stacktrace, HttpRequest.HttpMethod.POST.getIndex()));
			}
			ProcessHttpRequestIntentService.enqueueWork(context);
		}
	}


	/**
	 * Non-final static that is OR-ed into the start index of many decodeString calls, so those
	 * indexes move if it changes. Inside decodeString it is shadowed by the parameter of the same
	 * name.
	 */
	private static int seed = 200;

	/**
	 * Signed byte deltas that decodeString walks through. Entries are also passed directly as the
	 * length and seed arguments of many calls, so changing one byte can alter several strings at
	 * once.
	 */
	private static final byte[] stringTable = {30, -117, -124, 88, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85,
			-85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8, 29, -37, 12, 12, -4, -9,
			4, 2, 0, -5, 3, 84, -81, 14, -13, 4, 2, 2, 11, 33, -28, -18, 20, 40, 2, -3, 0, 52, -46, 1, 5, 4, 7, 3, -18,
			12, -5, 2, 2, -3, 0, 53, -64, -14, 1, 5, 4, 7, 3, -18, 12, -5, 2, 79, -68, -12, 1, 4, -2, -79, 2, -3, 0, 49,
			-28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, -11, 3, 64, -71, 74, -61, 7, -19, 76, -71, 74, -57, -13,
			21, -16, 15, 55, -68, 15, -8, 11, 6, -4, 0, -16, 14, 7, -1, 7, -9, -4, 9, -8, 17, -19, -1, 19, 1, -1, -13,
			1, 21, -16, -1, 14, 0, 8, -20, 20, -5, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85,
			74, -65, -3, 58, 27, -79, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2,
			0, -5, 3, 84, -86, 15, -10, 13, 73, -81, 14, -13, 4, 2, 2, 11, 69, -81, 14, -13, 15, -8, -5, 35, -18, -13,
			4, 46, -43, 12, 0, 44, 2, -3, 0, 45, -28, 5, -16, -1, 51, -34, 5, -18, 34, -37, 12, 12, -4, -9, 4, 2, 0, -5,
			3, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -79, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8, 29, -37,
			12, 12, -4, -9, 4, 2, 0, -5, 3, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 76, -75, 12,
			-17, 0, 85, -69, 6, -7, -2, 8, 2, 69, -67, -4, -9, 0, 20, -12, 12, -1, 44, 13, -9, 14, 5, -18, 72, -59, -4,
			-5, 16, -6, 62, -52, 4, -18, 20, 53, -69, -5, 12, 12, 55, -53, -4, 4, 3, -7, -22, -14, -2, 9, -2, 8, -30,
			-3, 0, 85, -85, 74, -65, -3, 58, 27, -78, 2, 28, -21, 3, -6, 14, -18, 0, 4, 14, 20, -18, -13, 4, 2, 2, -4,
			15, 70, -68, -12, 1, 4, -2, 83, 0, 4, -18, 15, 1, -1, -4, 8, 72, -70, 3, -14, 47, -34, -8, 6, -9, 23, -16,
			14, 70, -83, 13, -9, 14, 5, -2, 3, -14, 34, -21, 3, -6, 14, -18, 0, 4, 14, 18, -19, -9, 14, 5, -2, -14, 1,
			5, 4, 7, 3, -18, 12, -5, 2, 64, -58, -8, 5, 2, -79, 2, -3, 0, 40, -27, 7, -15, 43, -36, 9, -8, 29, -37, 12,
			12, -4, -9, 4, 2, 0, -5, 3, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3,
			58, 27, -79, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84,
			-82, -1, 19, 1, -1, -13, 1, 84, -86, 15, -10, 13, 73, -82, -5, 23, -4, 73, -82, 0, 20, -18, 0, 3, 84, -66,
			-11, 12, 0, 44, 27, -37, 3, -14, 38, -4, 20, -18, -19, -9, 14, 5, -2, 2, -3, 0, 49, -28, -18, 20, 15, -37,
			12, 12, 33, -36, 4, 3, -7, 76, -70, 3, -14, 85, -83, 12, -3, 9, -12, 57, -1, 4, 10, -2, -2, 8, 3, -14, 37,
			-33, 4, 10, -2, -2, 8, 13, -9, 14, 5, -18, 72, -59, -4, -5, 16, -6, 62, -67, 15, -8, 11, 56, -63, 5, -9, 17,
			55, -59, -4, 9, -8, -2, 6, 13, -18, 12, -5, 2, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3,
			-7, 76, -67, 4, -18, 20, 15, -37, 12, 12, 27, -36, -5, 16, -12, -3, 22, -10, 77, -69, -11, 4, 3, 78, -79,
			-1, 4, 10, -2, -2, 8, 44, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 76, -66, 3, -18,
			18, -4, 73, -67, 4, -18, 20, 15, -37, 12, 12, 27, -36, -5, 16, -12, -3, 22, -10, 77, -71, 8, -17, 84, -68,
			-18, 22, -1, -10, -3, 12, -5, 2, 79, -84, 3, 15, 70, -67, 0, 0, 6, -19, 10, -7, 85, -85, 22, -10, -8, 17,
			44, 0, 4, -18, 15, 1, -1, -4, 8, 72, -79, 2, -3, 0, 52, -46, 1, 5, 4, 7, 3, -18, 12, -5, 2, 28, -37, 12, 12,
			-4, -9, 4, 2, 0, -5, 3, -50, 0, 20, -1, -7, -8, 3, 18, -1, -1, 2, 15, 58, -10, -79, 2, -3, 0, 40, -27, 7,
			-15, 43, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -64, -4, -13, 16, -12, 83, -82, 15, -8,
			11, 3, -14, 47, -34, -8, 6, -9, 23, -16, 14, 18, -19, -9, 14, 5, -2, 3, -14, 37, -33, 4, 10, -2, -2, 8, 18,
			-19, -9, 14, 5, -2, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 45, -28, 5, -16, -1, 51, -34,
			5, -18, 30, 5, 52, -34, -43, 2, 9, -2, 3, 58, -62, 13, -12, 14, -5, 3, 2, 43, -47, -30, -3, 0, 85, -85, 74,
			-65, -3, 58, 27, -79, 2, -3, 0, 52, -46, 1, 40, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, 1,
			-82, -1, 19, 1, -1, -13, 1, 84, -82, 19, -20, 18, 70, -71, 8, -17, 12, 4, 2, 69, -83, 6, 80, -50, 12, 8,
			-16, 14, -25, 16, -1, 14, 0, 13, 2, -3, 0, 52, -46, 1, 5, 4, 7, 3, -18, 12, -5, 2, 27, -19, -9, 14, 5, -2,
			-5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -82, 15, -12, -3,
			18, -12, 83, -69, 6, -7, -2, 8, 2, 69, -79, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7,
			76, -82, 15, -14, 85, -83, 13, 4, 70, -83, 12, -3, 9, -12, 57, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47,
			-30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8, 29, -37,
			12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -86, 15, -10, 13, 73, -81, 14, -13, 4, 2, 2, 11, 69, -66, -11, 12, 0,
			44, 11, 3, -6, 14, -18, 0, 4, 14, 55, -60, 12, -18, 16, -13, 0, -67, -10, -7, 10, 3, -2, 15, -2, 0, 2, 69,
			-66, -11, 2, -5, 16, -8, -5, 85, -72, -9, 84, -77, 0, -4, 85, -65, 2, -17, 15, 48, 3, 21, -69, -8, -2, 6,
			13, -18, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3,
			0, 49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 80, -81, 14, -13, 15, -8, -5, 51, -44, 12, -20, 54, -28, -18,
			20, 40, 0, 4, -18, 15, 1, -1, -4, 8, 72, 0, 4, -18, 15, 1, -1, -4, 8, 72, -79, 2, -3, 0, 34, -32, 20, -1,
			-7, -8, 3, 18, -1, -1, 70, -83, 13, -9, 14, 5, -2, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0,
			85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8, 29, -37, 12, 12, -4,
			-9, 4, 2, 0, -5, 3, 84, -84, 6, 13, 4, -18, 16, 70, -72, -10, 16, -7, -5, 84, -72, -4, 79, -67, 4, -18, 20,
			0, 2, -17, 15, 70, -86, 15, -10, 13, 73, -67, 4, -18, 20, 40, -11, 3, 64, -71, 74, -61, 7, -19, 76, -71, 74,
			-57, -13, 21, -16, 15, 55, -68, 15, -8, 11, 6, -1, -14, 1, 18, -9, -4, 9, -8, 17, -8, 8, -17, 12, 10, -16,
			-1, 14, 0, 8, -11, 7, -19, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 52, -46, 1, 40,
			-36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, 1, -82, -1, 19, 1, -1, -13, 1, 84, -86, 15, -10,
			13, 73, -81, 14, -13, 4, 2, 2, 11, 69, -66, -11, 12, 0, 44, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27,
			-79, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 76, -82, -1, 19, 1, -1, -13, 1, 84,
			-81, 18, -21, 38, -18, -13, 58, 3, -14, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 40,
			-27, 7, -15, 43, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -82, -1, 19, 1, -1, -13, 1, 84,
			-86, 15, -10, 13, 73, -81, 14, -13, 4, 2, 2, 11, 69, -66, -11, 12, 0, 44, -11, 3, 64, -71, 74, -61, 7, -19,
			76, -71, 74, -57, -13, 21, -16, 15, 55, -53, 4, -18, 20, 3, -19, -5, 12, 12, 5, -3, -4, 4, 3, -7, 13, -19,
			-1, 19, 1, -1, -13, 1, 21, -16, -1, 14, 0, 8, -20, 20, -5, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27,
			-79, 2, -3, 0, 49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -82,
			-1, 19, 1, -1, -13, 1, 84, -86, 15, -10, 13, 73, -81, 14, -13, 4, 2, 2, 11, 69, -66, -11, 12, 0, 44, 2, -3,
			0, 45, -28, 5, -16, -1, 51, -34, 5, -18, 34, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -64, -4, -13, 16, -12,
			83, -82, 15, -8, 11, -19, -9, 14, 5, -2, 43, 27, 3, -29, 18, -1, -7, 21, -13, 4, 16, -17, -12, -3, 14, 7,
			-1, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 76, -77, 0, -7, 62, -79, 2, -3, 0, 52,
			-46, 1, 40, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -64, -4, -13, 16, -12, 83, -82, 15, -8,
			11, -1, 19, 1, -1, -13, 1, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 52, -46, 1, 40,
			-36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, 1, -67, 0, -16, 14, 7, -1, 29, -36, 9, -8, 17, -16,
			18, -8, 8, -17, 12, 47, -79, 2, -3, 0, 49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4,
			2, 0, -5, 3, -79, 2, -3, 0, 49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5,
			3, 84, -64, -4, -13, 16, -12, 83, -82, 15, -8, 11, 3, -14, 34, -21, 3, -6, 14, -18, 0, 4, 14, -32, 80, -77,
			10, -14, -2, 9, -2, 8, 76, -64, -20, 22, -7, -2, 12, 0, -9, 8, 69, 2, -3, 0, 49, -32, -16, 14, 7, -1, 29,
			-36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 58, 27, -82, 15, -12, -3, 18, -12, 83, -69, 6, -7, -2,
			8, 2, 69, -79, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 76, -82, 15, -14, 85, -83,
			13, 4, 70, -83, 12, -3, 9, -12, 57, -2, -8, 6, -9, 23, -16, 14, 55, -60, 12, -18, 16, -13, 0, 54, 13, -9,
			14, 5, -18, 72, -59, -4, -5, 16, -6, 62, -67, 17, 3, -12, 66, -58, 4, 5, -16, -1, 19, -2, 5, -18, -5, 12,
			12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 49, -32, -16,
			14, 7, -1, 29, -36, 9, -8, 80, -67, 0, -16, 14, 7, -1, 29, -36, 9, -8, 46, -44, 12, -20, 54, -28, -18, 20,
			40, -14, 1, 5, 4, 7, 3, -18, 12, -5, 2, 48, -31, -20, -4, 10, 12, 41, -44, -8, 5, 2, -5, 12, 12, -4, -9, 4,
			2, 6, -9, 15, 70, -79, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0,
			-5, 3, 84, -64, -4, -13, 16, -12, 83, -82, 15, -8, 11, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30,
			-3, 0, 85, -85, 74, -65, -3, 58, 27, -81, 14, -13, 15, -8, -5, 85, -82, 4, 2, -3, 0, 33, -19, -9, 14, 5,
			-18, 44, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -82, -1, 19, 1, -1, -13, 1, 84, -86, 15,
			-10, 13, 73, -67, 4, -18, 20, 40, -1, 4, 10, -2, -2, 8, 70, -67, -10, -7, 10, 3, -2, 15, -2, 0, 2, 69, -66,
			-11, 2, -5, 16, -8, -5, 85, -72, -9, 84, -77, 0, -4, 85, -65, 2, -17, 15, 48, 3, 21, -69, -8, -2, 6, 13,
			-18, -83, 13, -9, 14, 5, -2, 13, -9, 14, 5, -18, 72, -59, -4, -5, 16, -6, 62, -67, 15, -8, 11, 56, -70, 13,
			-9, 14, 5, -18, 2, 71, -59, -4, 9, -8, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 52,
			-46, 1, 40, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, 1, -67, 0, -16, 14, 7, -1, 29, -36, 9,
			-8, 17, -3, 5, -8, 8, -17, 12, 47, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74,
			-65, -3, 58, 27, -81, 14, -13, 15, -8, -5, 85, -82, 4, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8,
			29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -81, 14, -13, 4, 2, 2, 11, 24, -33, 12, 0, -6, 77, -66, -11,
			12, 0, 44, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 49, -32, -16, 14, 7, -1, 29, -36,
			9, -8, 80, -79, 2, -3, 0, 52, -33, -16, 12, -12, 22, -18, 12, -5, 2, 27, -19, -9, 14, 5, -18, 35, -18, -10,
			2, -2, -1, 34, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -71, -11, 1, 5, 46, -43, 12, 0, 44, 14, -14, 12, -8,
			14, 2, 69, 0, 4, -18, 15, 1, -1, -4, 8, 72, -79, 2, -3, 0, 52, -33, -16, 12, -12, 22, -18, 12, -5, 2, 27,
			-19, -9, 14, 5, -18, 35, -18, -10, 2, -2, -1, 34, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, -47, -30, -3, 0, 85,
			-85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 76, -82, -1,
			19, 1, -1, -13, 1, 84, -86, 15, -10, 13, 73, -81, 14, -13, 4, 2, 2, 11, 69, -66, -11, 12, 0, 44, -30, -3, 0,
			85, -85, 74, -65, -3, 58, 27, -78, 2, -72, -9, 38, -22, -14, -2, 9, -2, 8, 43, -52, 22, -7, -2, 12, 0, -9,
			8, 70, 2, -3, 0, 34, -32, 20, -1, -7, -8, 3, 18, -1, -1, 18, -19, -9, 14, 5, -2, -2, -8, 6, -9, 23, -16, 14,
			55, -60, 12, -18, 16, -13, 0, -1, -16, 12, -12, 22, -18, 12, -5, 2, 14, -12, 11, -15, 13, -9, 14, 5, -18, 2,
			53, -31, -20, -4, 10, 12, 41, -44, -8, 5, 2, 0, 4, -18, 15, 1, -1, -4, 8, 72, -70, 3, -14, 37, -33, 4, 10,
			-2, -2, 8, 70, -83, 13, -9, 14, 5, -2, 13, -9, 14, 5, -18, 72, -59, -4, -5, 16, -6, 62, -67, 15, -8, 11, 56,
			-54, 0, -16, 14, 7, -1, 57, -59, -4, 9, -8, 0, 4, -18, 15, 1, -1, -4, 8, 72, -70, 3, -14, 34, -21, 3, -6,
			14, -18, 0, 4, 14, 70, -83, 13, -9, 14, 5, -2, 3, -14, 85, -11, 3, 64, -71, 74, -61, 7, -19, 76, -71, 74,
			-57, -13, 21, -16, 15, 55, -68, 15, -8, 11, 6, -13, 5, 7, -15, 21, -9, -4, 9, -8, 17, -19, -1, 19, 1, -1,
			-13, 1, 21, -16, -1, 14, 0, 8, -20, 20, -5, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0,
			49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 80, -79, 2, -3, 0, 45, -28, 5, -16, -1, 51, -34, 5, -18, 34, -37,
			12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -71, -11, 1, 5, 46, -43, 12, 0, 44, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15,
			70, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8,
			29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -81, 14, -13, 4, 2, 2, 11, 24, -33, 12, 0, -6, 77, -66, -11,
			12, 0, 44, -79, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 76, -64, -4, -13, 16, -12,
			83, -82, 15, -8, 11, 15, -14, 40, -19, -22, 16, -3, -7, 9, 32, -22, -14, -2, 9, -2, 8, 26, -18, -14, 3, -6,
			38, -20, -3, 9, 70, -69, -8, -2, 83, -53, 3, -29, 18, -1, -7, 21, -13, 4, 16, -17, -12, -3, 14, 7, -1, 44,
			27, 2, -3, 0, 40, -27, 7, -15, 43, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -66, 3, -1, -4,
			4, 2, 18, -32, 20, -18, 0, 3, 58, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 13, -9, 14, 5, -18, 72, -59, -4, -5, 16, -6, 62, -67, 15, -8, 11, 56, -51, -14,
			1, 68, -59, -4, 9, -8, -2, 6, 13, -18, 12, -5, 2, -79, 2, -3, 0, 52, -46, 1, 40, -36, 9, -8, 29, -37, 12,
			12, -4, -9, 4, 2, 0, -5, 3, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3,
			58, -55, 14, -13, 15, -8, -5, 85, -79, 2, -3, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8, 29, -37, 12, 12,
			-4, -9, 4, 2, 0, -5, 3, 84, -84, 6, 13, 4, -18, 16, 70, -72, -10, 16, -7, -5, 84, -72, -4, 79, -67, 4, -18,
			20, 0, 2, -17, 15, 70, -86, 15, -10, 13, 73, -67, 4, -18, 20, 40, 16, 40, -81, 14, -10, 2, -2, -1, 72, 1, 1,
			1, 1, 1, 1, 1, 1, -12, 27, -34, -29, -19, 3, 15, 70, -12, 1, 1, 1, 1, 1, 1, 1, 1, 2, -3, 0, 34, -32, 20, -1,
			-7, -8, 3, 18, -1, -1, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58,
			27, -79, 2, -3, 0, 49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 80, -83, 13, -9, 14, 5, -18, 44, -36, 9, -8, 46,
			-44, 12, -20, 54, -28, -18, 20, 40, 11, 3, -6, 14, -18, 0, 4, 14, 55, -60, 12, -18, 16, -13, 0, 54, 0, 4,
			-18, 15, 1, -1, -4, 8, 72, -79, 2, -3, 0, 34, -32, 20, -1, -7, -8, 3, 18, -1, -1, 19, -37, 12, 12, -4, -9,
			4, 2, 0, -5, 3, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 40, -27, 7, -15, 43, -36, 9,
			-8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -82, -1, 19, 1, -1, -13, 1, 84, -65, -12, 12, -20, 54, -28,
			-18, 20, 40, 2, -3, 0, 53, -82, 0, 20, -1, -7, -8, 3, 18, -1, -1, 70, -68, -12, 1, 4, -2, -18, -13, 4, 2, 2,
			-4, 15, 70, -68, -12, 1, 4, -2, 83, 3, -14, 47, -34, -8, 6, -9, 23, -16, 14, 0, 4, -18, 15, 1, -1, -4, 8,
			72, -79, 2, -3, 0, 52, -46, 1, 5, 4, 7, 3, -18, 12, -5, 2, 79, -83, 13, -9, 14, 5, -2, -1, 4, 10, -2, -2, 8,
			39, -10, 80, -81, 14, -14, 3, 10, 5, 2, 69};
	/**
	 * Sets the number of extra attempts fetchOtaUpdate makes; negative input restores the default
	 * of 2. For example, 5 allows six attempts, while -1 gives 2 and thus three.
	 */
	public static void setMaximumNetworkRetryTime(int retries){
		// Resetting first means a negative argument never leaves an earlier custom value in place.
		maxRetriesTime = 2;
		if(retries >= 0){
			maxRetriesTime = retries;
		}
		String sessionId = SdkConfig.sessionId;
		String log = decodeString(3043, stringTable[2151], stringTable[10]) + maxRetriesTime;
		DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
		if (databaseHandler != null && sessionId != null && log != null) {
			databaseHandler.addLog(sessionId, log, false);
		}
	}

	// Rebuilds a string from consecutive deltas in the string table
	private static String decodeString(int startIndex,int byteLength,int seed){
		byte[] table = VTrackWebService.stringTable;
		// The result length is 90 minus byteLength, so byteLength 87 gives three characters.
		// byteLength must stay below 90: at 90 the first store into the empty array throws, and
		// above 90 the array size is negative.
		int length = 90 - byteLength;
		// The first character code is 117 minus seed and is stored without reading the table; seed
		// 17, for example, starts at code 100.
		int current = 117 - seed;
		// Deltas are read from startIndex + 4 onward, length - 1 of them in total.
		int index = startIndex + 4;
		byte[] decoded = new byte[length];
		int position = 0;
		while (true) {
			int next = position + 1;
			// Because the store comes before the length test, a one-character result needs no
			// table entry.
			decoded[position] = (byte) current;
			if (next == length) {
				// The hibyte constructor with 0 maps each byte to a char from 0 to 255 with no
				// charset lookup. intern returns the shared instance, so repeated calls with the
				// same arguments yield the same object.
				return new String(decoded, 0).intern();
			}
			// Each next code is the previous code minus the table byte plus 1; a code of 100 and a
			// byte of 5 give 96. The (byte) cast above keeps only the low 8 bits of the code.
			int value = current - table[index];
			index++;
			current = value + 1;
			position = next;
		}
	}
}
