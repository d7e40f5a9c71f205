/*
 * Names the three over-the-air update checks: firmware, signature and profile.
 */
package com.caldefen.android.vguard;

public enum OTAUpdateCheck {
    FIRMWARE, SIGNATURE, PROFILE
}
