package com.caldefen.android;

/**
 * The threat state reported to the tracking server, as the engine core fills it.
 */
public class ThreatInfo {
}
