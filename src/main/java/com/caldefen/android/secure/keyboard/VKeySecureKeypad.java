/*
 * Holds static configuration for a secure keypad: string error codes, a listener, styleable
 * attribute data, and layout resource IDs. None of the non-final fields is assigned in this class,
 * so they stay at null or 0 until some other code sets them. setEnableKeyboard writes straight
 * into SdkConfig.keyboardEnabled, so the switch applies process-wide rather than per keypad.
 */
package com.caldefen.android.secure.keyboard;

import com.caldefen.android.SdkConfig;

public class VKeySecureKeypad {

    /**
     * The codes are digit strings from 20090 to 20096, one per failure case. Callers must compare
     * them as strings, for example with equals, not as ints.
     */
    public static final String ACCESS_DATA_FROM_CLIPBOARD_ERROR = "20095";
    public static final String ADD_TEXT_ERROR = "20091";
    public static final String DECRYPTED_DATA_ERROR = "20096";
    public static final String MISSING_DECLARE_VK_LAYOUT_ERROR = "20094";
    public static final String MISSING_VK_STYLE_ERROR = "20093";
    public static final String UN_SUPPORT_APP_CONTEXT_ERROR = "20090";
    public static final String VK_SECURE_KEYBOARD_NOT_SHOWN_ERROR = "20092";

    /**
     * Listener for the secure keyboard
     */
    public static OnVKSecureKeyboardListener onVKSecureKeyboardListener;

    /**
     * Styleable attributes for the secure edit text
     */
    public static int[] VKSecureEditTextAttrs;

    /**
     * Styleable attribute index for the secure edit text
     */
    public static int VKSecureEditTextRandomizedIdx;

    /**
     * Styleable attribute index for the secure edit text
     */
    public static int VKSecureEditTextAdjustModeIdx;

    /**
     * Styleable attribute index for the secure edit text
     */
    public static int VKSecureEditTextInDialogIdx;

    /**
     * Default keyboard layout ID
     */
    public static int VKSecureKeyboardLayout;

    /**
     * QWERTY keyboard layout ID
     */
    public static int qwertyLayout;

    /**
     * QWERTY uppercase keyboard layout ID
     */
    public static int qwertyCapsLayout;

    /**
     * Numbers keyboard layout ID
     */
    public static int numbersLayout;

    /**
     * Horizontal numbers keyboard layout ID
     */
    public static int numbersLayoutHorizontal;

    /**
     * Symbols keyboard layout ID
     */
    public static int numbersSymbolsLayout;

    /**
     * Second symbols keyboard layout ID
     */
    public static int numbersSymbolsLayout2;
    private static final byte[] lookupTable = new byte[]{120, -62, 103, -66, -2, 0, 9, -3, -2, 0, 9, -4, -2, 0, 9, -5, -2, 0, 9, -6, -2, 0, 9, -7, -2, 0, 9, -8, -2, 0, 9, -9};

    /**
     * Takes effect for every later reader of SdkConfig.keyboardEnabled; this class keeps no copy
     * of its own.
     */
    public static void setEnableKeyboard(boolean b) {
        SdkConfig.keyboardEnabled = b;
    }
    
}
