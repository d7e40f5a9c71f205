/*
 * Receives broadcasts and, when the intent's action equals one string rebuilt from a byte table,
 * sends the bound activity's task to the background and finishes that activity. The class also
 * publishes string constants for action names and extra keys that other code uses; onReceive reads
 * none of them. The activity is supplied once at construction and may be null, in which case a
 * match does nothing. The expected action is recomputed on every onReceive call, so no decoded
 * state is kept between broadcasts.
 */
package com.caldefen.android.vguard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * VGuard Broadcast Receiver for handling action from VGuard
 */
public class VGuardBroadcastReceiver extends BroadcastReceiver {
    /**
     * Public action and extra-key strings shared with other classes; onReceive matches only the
     * action it rebuilds from encodedActions, never any of these constants.
     */
    public  static final String ACTION_SIGNATURE_RESULT = "vkey.android.vguard.SIGNATURE_RESULT";
    public  static final String VGUARD_STATUS = "vkey.android.vguard.status";
    public  static final String VGUARD_INIT_STATUS = "vkey.android.vguard.init_status";
    public  static final String VGUARD_MESSAGE = "vkey.android.vguard.message";
    public  static final String VOS_READY = "vkey.android.vguard.VOS_READY";
    public  static final String ACTION_FINISH = "vkey.android.vguard.Finish";
    public  static final String VGUARD_HANDLE_THREAT_POLICY = "vkey.android.vguard.VGUARD_HANDLE_THREAT_POLICY";
    public  static final String PROFILE_LOADED = "vkey.android.vguard.PROFILE_LOADED";
    public  static final String PROFILE_THREAT_RESPONSE = "vkey.android.vguard.PROFILE_THREAT_RESPONSE";
    public  static final String VGUARD_VIRTUAL_SPACE_DETECTED = "vkey.android.vguard.VGUARD_VIRTUAL_SPACE_DETECTED";
    public  static final String VOS_FIRMWARE_RETURN_CODE_KEY = "vkey.android.vguard.FIRMWARE_RETURN_CODE";
    public  static final String VGUARD_OVERLAY_DETECTED = "vkey.android.vguard.VGUARD_OVERLAY_DETECTED";
    /**
     * These two keys, like VGUARD_DISABLED_APP_EXPIRED, VGUARD_HIGHEST_THREAT_POLICY and the
     * sideloaded package, source and accessibility keys, are plain names without the dotted prefix
     * that the action strings share.
     */
    public  static final String VGUARD_ALERT_TITLE = "alertTitle";
    public  static final String VGUARD_ALERT_MESSAGE = "alertMessage";
    public  static final String VGUARD_STOP_OVERLAY_SERVICE = "vkey.android.vguard.VGUARD_STOP_OVERLAY_SERVICE";
    public  static final String VGUARD_DISABLED_APP_EXPIRED = "disabledAppExpired";
    public  static final String VGUARD_OVERLAY_DETECTED_DISABLE = "vkey.android.vguard.VGUARD_OVERLAY_DETECTED_DISABLE";
    public static  final String VGUARD_HIGHEST_THREAT_POLICY = "highest_policy";
    public static  final String VGUARD_SCREEN_SHARING_DETECTED = "vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED";
    public static  final String VGUARD_SCREEN_SHARING_DISPLAY_NAMES ="vkey.android.vguard.VGUARD_SCREEN_SHARING_DISPLAY_NAMES";
    public static  final String VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED = "vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED";
    public static  final String VGUARD_SIDELOADED_RESULT = "vkey.android.vguard.VGUARD_SIDELOADED_RESULT";
    public static  final String VGUARD_SIDELOADED_PACKAGE_ID = "PACKAGE_ID";
    public static  final String VGUARD_SIDELOADED_SOURCE = "SOURCE_INSTALLED";
    public static  final String VGUARD_ACCESSIBILITY_ENABLED = "ACCESSIBILITY_PERMISSION_ENABLED";
    public static  final String VGUARD_SEND_TROUBLESHOOTING_LOGS = "vkey.android.vguard.VGUARD_SEND_TROUBLESHOOTING_LOGS";
    public  static final String VGUARD_SSL_ERROR_DETECTED = "vkey.android.vguard.VGUARD_SSL_ERROR_DETECTED";
    public  static final String SCAN_COMPLETE_RESULT = "vkey.android.vguard.SCAN_COMPLETE_RESULT";
    public static  final String ACTION_SIGNATURE = "vkey.android.vguard.SIGNATURE";
    public  static final String ACTION_SCAN_COMPLETE = "vkey.android.vguard.SCAN_COMPLETE";
    public  static final String IS_ENCRYPT = "vkey.android.vguard.IS_ENCRYPT";
    public  static final String APP_CHECK_COMPLETE = "vkey.android.vguard.APP_CHECK_COMPLETE";
    /**
     * Signed deltas from which onReceive rebuilds its expected action; entries 15 and 40 also seed
     * the start value, the length and the read offset, so changing any byte changes the decoded
     * text.
     */
    private static final byte[] encodedActions = {56, 36, 118, 101, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15,
            -19, 18, -13, -53, 41, -14, 15, -19, 18, -13, 28, -15, 8, -16, 14, -5, -10, 25, 7, -26, 2, 16, -14, -1, 18,
            -14, 0, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 41, -6, 5, 13,
            -12, -12, -3, 4, 22, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 41,
            -14, 15, -19, 18, -13, 28, -11, -15, 16, -12, 1, 10, 18, -11, -10, -6, 18, -8, 6, -6, 25, -26, 2, 16, -14,
            -1, 18, -14, 0, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 28, 11,
            13, -25, 10, -10, 16, 8, -8, 5, 6, 11, -17, 2, 11, -6, 0, -34, 48, 1, -42, 52, -7, -6, 10, -12, 0, -10, -5,
            21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 41, -14, 15, -19, 18, -13, 28,
            -15, 8, -16, 14, -5, -10, 25, 7, -26, 2, 16, -14, -1, 18, -14, 0, 28, -26, 6, 11, -17, 2, 11, -6, 12, -6,
            14, 3, -38, 25, 15, 1, -17, 7, -1, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18,
            -13, -53, 38, -9, -1, 8, -12, 20, 2, -2, -12, 27, -12, -12, 15, 3, -8, 9, -10, -5, 21, -74, 52, 14, -9, 15,
            -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 41, -14, 15, -19, 18, -13, 28, -11, -9, -4, 2, 8, 4, -13,
            4, 2, 0, 28, -12, -12, 15, 3, -8, 9, -14, 3, 9, -9, 7, -1, 27, -21, -4, -10, -5, 21, -74, 52, 14, -9, 15,
            -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 35, 3, -2, -8, 4, 4, -6, 27, -18, 4, -13, 4, 2, 0, 3, 1, 3,
            15, 1, -9, -6, 8, 4, -2, 12, 6, 7, -14, -10, 14, -4, -3, 11, 1, -9, 7, 0, 18, -25, 10, -12, 2, 11, -6, 0,
            12, -6, 14, 3, -31, 22, 12, -7, -6, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18,
            -13, -53, 64, -7, 15, 1, -17, 7, -1, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19,
            18, -13, -53, 41, -14, 15, -19, 18, -13, 28, -11, -9, -4, 2, 8, 4, -13, 4, 2, 0, 28, -29, 16, 1, 16, -7,
            -13, 12, -11, 24, -29, 3, 1, 3, 15, 1, -9, -6, 8, 4, -2, 12, 6, 7, -14, -10, 14, -4, -3, 11, 1, -9, 7, 0,
            18, -26, 2, 16, -14, -1, 18, -14, 0, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19,
            18, -13, -53, 41, -14, 15, -19, 18, -13, 28, -11, 2, -4, 2, 16, -15, 8, -16, 14, -5, -10, 25, 7, -11, -13,
            14, 5, -12, -5, 3, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 41,
            -14, 15, -19, 18, -13, 28, -11, 1, -6, 20, -25, 14, 1, -2, 4, 14, -26, 2, 16, -14, -1, 18, -14, 0, -10, -5,
            21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 20, 16, 1, 16, -27, 6, -2, -1, 9,
            21, -27, 13, -1, 4, -3, -6, 16, -14, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19,
            18, -13, -53, 25, 36, 6, -4, 11, -10, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19,
            18, -13, -53, 38, -9, -1, 8, -12, 20, 2, -2, -12, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73,
            -14, 15, -19, 18, -13, -53, 41, -14, 15, -19, 18, -13, 28, -11, -15, 16, -12, 1, 10, 18, -11, -10, -6, 18,
            -8, 6, -6, 25, -26, 6, 11, -2, -3, -10, 25, 7, -16, -12, 13, -7, 15, -10, -5, 21, -74, 52, 14, -9, 15, -2,
            -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 41, -14, 15, -19, 18, -13, 28, -22, -6, 14, -9, 9, -6, 27, -10,
            -11, 11, -12, -3, 20, 12, -14, 0, -2, -2, -5, 23, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73,
            -14, 15, -19, 18, -13, -53, 38, -15, -1, 14, 18, -27, 13, -1, 4, -3, -6, 16, -14, 27, -12, -12, 15, 3, -8,
            9, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 38, -15, -1, 14, 18,
            -27, 13, -1, 4, -3, -6, 16, -14, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18,
            -13, -53, 70, 2, -18, 20, 2, -1, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18,
            -13, -53, 41, -14, 15, -19, 18, -13, 28, -8, -12, 10, 3, 2, -19, 12, 20, -11, -2, -14, 3, 3, 27, -26, 2, 16,
            -14, -1, 18, -14, 0, -3, 7, -2, -14, 3, 27, -21, 6, 6, 2, -18, 12, 1, -6, 0, -10, -5, 21, -74, 52, 14, -9,
            15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 35, 3, -2, -8, 4, 4, -6, 27, -10, -11, 11, -12, -3, 20,
            12, -12, -12, 15, -2, 0, 0, 6, -13, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18,
            -13, -53, 60, 6, -4, 12, -20, 21, 2, -18, 20, 2, -1, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73,
            -14, 15, -19, 18, -13, -53, 41, -14, 15, -19, 18, -13, 28, -11, -13, 10, -9, 28, -10, -1, -2, 7, -18, 11,
            -6, 15, -10, 8, 1, 6, -10, 6, -6, 25, -18, 4, -7, 13, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73,
            -14, 15, -19, 18, -13, -53, 25, 4, 10, -4, 11, -21, 18, -12, 27, -12, -12, 16, 2, -2, -3, 18, -27, 13, -10,
            2, 2, -1, 2, -2, 15, 2, -20, 18, 0, -2, -2, -5, 23};

    /**
     * Activity to close on a matching broadcast; it is held strongly for the receiver's lifetime
     * and may be null.
     */
    private final Activity activity;

    public VGuardBroadcastReceiver(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final byte[] data = VGuardBroadcastReceiver.encodedActions;
        // The start value, length and table offset all come from two table entries, so the decoded
        // text depends on data[15] and data[40] as well as on the run of deltas.
        final int base = -data[15];
        final byte lengthByte = data[40];
        // Offset of the first delta: 1096 minus (lengthByte OR 0x1ca). The OR forces the bits of
        // 0x1ca on, so a lengthByte of 4 would give 1096 - (4 | 458) = 1096 - 462 = 634.
        int index = 1096 - (lengthByte | 0x1ca);
        int value = base + 65;
        // Exactly this many bytes are produced, so a lengthByte of 4 would give a 14-character
        // action.
        final int length = lengthByte + 10;
        final byte[] chars = new byte[length];
        final int last = length - 1;
        // Starts at -1 so that the pre-increment in the loop writes the first byte at position 0.
        int n = -1;
        // Decodes the expected action from the encoded table
        while (true) {
            ++n;
            // Narrowing to byte keeps only the low 8 bits; String(byte[], 0) then maps each byte
            // to a char in 0–255, so negative bytes become chars 128–255.
            chars[n] = (byte) value;
            if (n == last) {
                // equals with a null action returns false, so an intent without an action falls
                // through to return without touching the activity.
                if (new String(chars, 0).intern().equals(intent.getAction())) {
                    if (this.activity != null) {
                        // moveTaskToBack(true) moves the whole task back even when this activity
                        // is not its root, and finish then removes the activity itself; this pair
                        // runs only on a match with a non-null activity.
                        this.activity.moveTaskToBack(true);
                        this.activity.finish();
                    }
                }
                // The loop's only exit is here, after the last byte is written, whether or not the
                // action matched.
                return;
            }
            // Each next byte is the previous value plus the current delta minus 1, e.g. value 100
            // with delta 3 gives 102; index advances one entry per character, so length - 1 deltas
            // are read.
            value = value + data[index] - 1;
            index++;
        }
    }
}
