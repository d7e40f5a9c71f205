/*
 * Static helpers, one per HTTP verb, that forward to HttpRequestHelper with a string from
 * decodeString as the last argument. The short overloads default the timeout to 15000 ms. Every
 * helper follows the same path: call the helper and return its Response unchanged. On any
 * exception, it appends the message to a decoded prefix, logs it through SdkConfig.databaseHandler
 * when the handler and session id are both set, and throws VGException. The original exception is
 * not attached to it.
 */
package com.caldefen.android.secure.net;

import android.content.Context;

import com.caldefen.android.HttpRequestHelper;
import com.caldefen.android.SdkConfig;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.vguard.VGException;

public class SecureHttpUrlConnection {
    
    /**
     * Supplies the per-byte increments for decodeString and, through fixed indices, many of the
     * seeds passed to it.
     */
    private static final byte[] lookupTable = new byte[]{30, -25, -36, 28, -2, -17, 2, 2, -6, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, 1, 4, -11, 6, -1, 5, 1, 4, -11, 6, -1, 5, -20, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, -2, 15, 1, 7, -7, 15, -15, -1, 4, 1, -3, -4, 3, -5, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, 5, -1, -21, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, -2, 15, -21, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, -3, -4, 3, 1, 7, -7, 15, -15, -6, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, -1, 4, 1, -21, 22, -3, -6, -9, 12, -1, 0, -9, -2, 17, -11, 6, -1, -2, -17, 2, 2, 5, -1, -2, 0, 8, -8};
    /**
     * Never reassigned here; seeds are derived from it by arithmetic. For example, flags & 87 is
     * 18, flags & 247 is 50, flags & 92 is 24, flags >>> 2 is 14, (flags >>> 2) | 48 is 62, flags
     * - 4 is 54 and flags + 4 is 62.
     */
    private static int flags = 58;
    
    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // Builds lengthSeed+3 bytes, so lengthSeed 2 gives 5. The first byte is 50+valueSeed.
        // Unlike the other decoders in this document, each later byte adds the next table entry,
        // reading from index indexSeed+4 onward. The result is interned.
        byte[] out = new byte[lengthSeed + 3];
        int i = 50 + valueSeed;
        int j = indexSeed + 4;
        byte[] table = lookupTable;
        int k = -1;

        while (true) {
            k += 1;
            out[k] = ((byte) i);
            if (k == out.length - 1) {
                break;
            }

            i += table[j];
            ++j;
        }

        return (new String(out, 0)).intern();
    }
    
    public static Response delete_urlconnection(String url, String preferenceName, Context context, String authCode) throws VGException {
        // Every short overload in this class passes 15000 ms as the timeout.
        return delete_urlconnection(url, preferenceName, context, authCode, 15000);
    }
    
    public static Response delete_urlconnection(String url, String preferenceName, Context context, String authCode, int timeout) throws VGException {
        Response response = null;
        try {
            response = HttpRequestHelper.sendRequest(url, preferenceName, "", null, context, authCode, 0, timeout, decodeString(46, lookupTable[60], flags & 87));
        } catch (Exception e) {
            String appId = SdkConfig.sessionId;
            String errorMsg = decodeString(106, lookupTable[18], flags & 247) + e.getMessage();
            DatabaseHandler handler = SdkConfig.databaseHandler;
            // Logging is skipped when there is no handler or session id, but the VGException is
            // still thrown.
            if (handler != null && appId != null && errorMsg != null) {
                handler.addLog(appId, errorMsg, false);
            }
            // Every helper throws this same fixed message, so callers cannot tell the verb or the
            // cause from the exception; the detail exists only in the log entry.
            throw new VGException(decodeString(148, lookupTable[6], lookupTable[15]));
        }

        return response;
    }

    public static Response get_urlconnection(String url, String preferenceName, Context context, String authCode) throws VGException {
        return get_urlconnection(url, preferenceName, context, authCode, 15000);
    }
    
    public static Response get_urlconnection(String url, String preferenceName, Context context, String authCode, int timeout) throws VGException {
        Response response = null;
        try {
            // The seed -lookupTable[77] negates a table entry, so the start byte is 50 minus that
            // entry.
            response = HttpRequestHelper.sendRequest(url, preferenceName, "", null, context, authCode, 0, timeout, decodeString(44, lookupTable[15], -lookupTable[77]));
        } catch (Exception e) {
            String appId = SdkConfig.sessionId;
            // flags - 5 is 53 and flags >>> 2 is 14, so this prefix is 17 bytes long.
            String errorMsg = decodeString(87, flags >>> 2, flags - 5) + e.getMessage();
            DatabaseHandler handler = SdkConfig.databaseHandler;
            if (handler != null && appId != null && errorMsg != null) {
                handler.addLog(appId, errorMsg, false);
            }
            throw new VGException(decodeString(148, lookupTable[6], lookupTable[15]));
        }

        return response;
    }

    public static Response head_urlconnection(String url, String preferenceName, Context context, String authCode) throws VGException {
        return head_urlconnection(url, preferenceName, context, authCode, 15000);
    }

    public static Response head_urlconnection(String url, String preferenceName, Context context, String authCode, int timeout) throws VGException {
        Response response = null;
        try {
            // The seeds come only from the table at indices 22 and 9, not from flags.
            response = HttpRequestHelper.sendRequest(url, preferenceName, "", null, context, authCode, 0, timeout, decodeString(103, lookupTable[22], lookupTable[9]));
        } catch (Exception e) {
            String appId = SdkConfig.sessionId;
            // flags - 4 is 54 and is used as both the index seed and the value seed.
            String errorMsg = decodeString(flags - 4, lookupTable[49], flags - 4) + e.getMessage();
            DatabaseHandler handler = SdkConfig.databaseHandler;
            if (handler != null && appId != null && errorMsg != null) {
                handler.addLog(appId, errorMsg, false);
            }
            throw new VGException(decodeString(148, lookupTable[6], lookupTable[15]));
        }

        return response;
    }

    public static Response options_urlconnection(String url, String preferenceName, Context context, String authCode) throws VGException {
        return options_urlconnection(url, preferenceName, context, authCode, 15000);
    }

    public static Response options_urlconnection(String url, String preferenceName, Context context, String authCode, int timeout) throws VGException {
        Response response = null;
        try {
            // flags & 87 gives an index seed of 18; the value seed ORs 25 into a table entry.
            response = HttpRequestHelper.sendRequest(url, preferenceName, "", null, context, authCode, 0, timeout, decodeString(flags & 87, lookupTable[23], lookupTable[23] | 25));
        } catch (Exception e) {
            String appId = SdkConfig.sessionId;
            // The seeds are 24, 18 and 61, so the prefix is 21 bytes long.
            String errorMsg = decodeString(flags & 92, flags & 87, flags + 3) + e.getMessage();
            DatabaseHandler handler = SdkConfig.databaseHandler;
            if (handler != null && appId != null && errorMsg != null) {
                handler.addLog(appId, errorMsg, false);
            }
            throw new VGException(decodeString(148, lookupTable[6], lookupTable[15]));
        }

        return response;
    }

    /**
     * Unlike post_urlconnection, this has no timeout overload and always uses 15000 ms. It sends
     * the same decoded string and error prefix.
     */
    public static Response postUrlConnectionForTI(String url, String params, String contentType, String preferenceName, Context context, String authCode) throws VGException {
        Response response = null;
        try {
            response = HttpRequestHelper.sendRequest(url, params, contentType, preferenceName, context, authCode, 0, 15000, decodeString(51, lookupTable[22], lookupTable[0]));
        } catch (Exception e) {
            String appId = SdkConfig.sessionId;
            String errorMsg = decodeString(125, lookupTable[49], flags + 4) + e.getMessage();
            DatabaseHandler handler = SdkConfig.databaseHandler;
            if (handler != null && appId != null && errorMsg != null) {
                handler.addLog(appId, errorMsg, false);
            }
            throw new VGException(decodeString(148, lookupTable[6], lookupTable[15]));
        }

        return response;
    }

    public static Response post_urlconnection(String url, String params, String contentType, String preferenceName, Context context, String authCode) throws VGException {
        return post_urlconnection(url, params, contentType, preferenceName, context, authCode, 15000);
    }

    public static Response post_urlconnection(String url, String params, String contentType, String preferenceName, Context context, String authCode, int timeout) throws VGException {
        Response response = null;
        try {
            // Unlike the body-less verbs, params and contentType are forwarded in the second and
            // third argument slots.
            response = HttpRequestHelper.sendRequest(url, params, contentType, preferenceName, context, authCode, 0, timeout, decodeString(51, lookupTable[22], lookupTable[0]));
        } catch (Exception e) {
            String appId = SdkConfig.sessionId;
            String errorMsg = decodeString(125, lookupTable[49], flags + 4) + e.getMessage();
            DatabaseHandler handler = SdkConfig.databaseHandler;
            if (handler != null && appId != null && errorMsg != null) {
                handler.addLog(appId, errorMsg, false);
            }
            throw new VGException(decodeString(148, lookupTable[6], lookupTable[15]));
        }

        return response;
    }

    public static Response put_urlconnection(String url, String params, String contentType, String preferenceName, Context context, String authCode) throws VGException {
        return put_urlconnection(url, params, contentType, preferenceName, context, authCode, 15000);
    }

    public static Response put_urlconnection(String url, String params, String contentType, String preferenceName, Context context, String authCode, int timeout) throws VGException {
        Response response = null;
        try {
            // Both put overloads pass the same decoded string to the helper.
            response = HttpRequestHelper.sendRequest(url, params, contentType, preferenceName, context, authCode, 0, timeout, decodeString(146, lookupTable[15], lookupTable[0]));
        } catch (Exception e) {
            String appId = SdkConfig.sessionId;
            // The seeds are 71, 14 and 62, so the prefix is 17 bytes long.
            String errorMsg = decodeString(71, flags >>> 2, (flags >>> 2) | 48) + e.getMessage();
            DatabaseHandler handler = SdkConfig.databaseHandler;
            if (handler != null && appId != null && errorMsg != null) {
                handler.addLog(appId, errorMsg, false);
            }
            throw new VGException(decodeString(148, lookupTable[6], lookupTable[15]));
        }

        return response;
    }

    /**
     * The argument order differs from the String-body put: preferenceName comes before
     * contentType. A call with a literal null as the fourth argument matches both six-argument put
     * overloads, and Java rejects it as ambiguous at compile time.
     */
    public static Response put_urlconnection(String url, String preferenceName, String contentType, byte[] bytes, Context context, String authCode) throws VGException {
        return put_urlconnection(url, preferenceName, contentType, bytes, context, authCode, 15000);
    }
    
    public static Response put_urlconnection(String url, String preferenceName, String contentType, byte[] bytes, Context context, String authCode, int timeout) throws VGException {
        Response response = null;
        try {
            // The byte[] body goes to sendBytesRequest instead of sendRequest.
            response = HttpRequestHelper.sendBytesRequest(url, preferenceName, contentType, bytes, context, authCode, 0, timeout, decodeString(146, lookupTable[15], lookupTable[0]));
        } catch (Exception e) {
            String appId = SdkConfig.sessionId;
            String errorMsg = decodeString(71, flags >>> 2, (flags >>> 2 | 48)) + e.getMessage();
            DatabaseHandler handler = SdkConfig.databaseHandler;
            if (handler != null && appId != null && errorMsg != null) {
                handler.addLog(appId, errorMsg, false);
            }
            throw new VGException(decodeString(148, lookupTable[6], lookupTable[15]));
        }

        return response;
    }

    public static Response trace_urlconnection(String url, String preferenceName, Context context, String authCode) throws VGException {
        return trace_urlconnection(url, preferenceName, context, authCode, 15000);
    }

    public static Response trace_urlconnection(String url, String preferenceName, Context context, String authCode, int timeout) throws VGException {
        Response response = null;
        try {
            // The value seed ORs 32 into lookupTable[6].
            response = HttpRequestHelper.sendRequest(url, preferenceName, "", null, context, authCode, 0, timeout, decodeString(142, lookupTable[6], lookupTable[6] | 32));
        } catch (Exception e) {
            String appId = SdkConfig.sessionId;
            // Both seeds come from lookupTable[15], the second with 16 ORed in, and 66 is added to
            // 50 for the first byte.
            String errorMsg = decodeString(lookupTable[15], (lookupTable[15] | 16), 66) + e.getMessage();
            DatabaseHandler handler = SdkConfig.databaseHandler;
            if (handler != null && appId != null && errorMsg != null) {
                handler.addLog(appId, errorMsg, false);
            }
            throw new VGException(decodeString(148, lookupTable[6], lookupTable[15]));
        }

        return response;
    }
    
}
