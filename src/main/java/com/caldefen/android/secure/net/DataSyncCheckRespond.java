/*
 * Mutable holder of three public int flags, with no logic of its own.
 */
package com.caldefen.android.secure.net;

/**
 * The data sync check's answer: 0 in b or c asks for the device or app info, 0 in a reports the
 * threat info as in sync.
 */
public class DataSyncCheckRespond {

    public int a;
    public int b;
    public int c;
}
