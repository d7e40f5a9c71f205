package com.caldefen.android;

import java.util.List;

/**
 * A check of the engine that returns the threats it found.
 */
public interface ThreatCheck {

    List checkFunctionPointers();
}
