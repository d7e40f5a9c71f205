/*
 * Envelope that AppInfoSerializer turns into JSON: the app info with its hash, configuration
 * version and session id.
 */
package com.caldefen.android;

public class AppInfoPayload {

    public String hash;
    public String configVersion;
    public String sessionId;
    public AppInfo appInfo;
}
