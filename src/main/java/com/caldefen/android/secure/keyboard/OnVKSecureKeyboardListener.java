package com.caldefen.android.secure.keyboard;

/**
 * Listener for the secure keyboard.
 */
public interface OnVKSecureKeyboardListener {
}
