/*
 * Choice of memory setting; DEFAULT is its only value.
 */
package com.caldefen.android.vguard;

public enum MemoryConfiguration {
    DEFAULT
}
