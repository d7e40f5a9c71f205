package com.caldefen.android;

/**
 * The app's description reported to the tracking server, as the engine core fills it.
 */
public class AppInfo {
}
