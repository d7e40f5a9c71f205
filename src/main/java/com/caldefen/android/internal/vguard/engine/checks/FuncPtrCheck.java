/*
 * Runs a native function-pointer check and returns the results list. checkFunctionPointers first
 * writes a log entry through the shared SdkConfig.databaseHandler when a session id and handler
 * are set, then calls the native validateFunctionPointer. The Java code in this class never adds
 * to the results list.
 */
package com.caldefen.android.internal.vguard.engine.checks;

import com.caldefen.android.SdkConfig;
import com.caldefen.android.ThreatCheck;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public final class FuncPtrCheck implements ThreatCheck {

    private static final byte[] ptrTable = new byte[]{0, -128, 124, -59, -14, 13, -1, -16, 75, -79, 4, -20, 14, -10, 73, -22, -10, 23, -41, -50, 4, 8, 16, -39, -1, 44, -40, 0, -1, -11, 22, 16, -41, -50, 4, 8, 16, -39, -1, 79, -70, -8, 0, -1, -11, 72, -71, -20, 0, 14, -22, 8, -9, -2, 48, 24};
    /**
     * Every call returns this same instance, so callers share one list and see any later changes
     * to it.
     */
    private final ArrayList results = new ArrayList();
    
    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // Builds 27 - lengthSeed bytes, so lengthSeed 20 gives 7. The first byte is
        // valueSeed*39+76. Each later byte subtracts the next table entry and 3, reading from
        // index indexSeed+6 onward. Bytes map to chars 0 to 255.
        byte[] out = new byte[27 - lengthSeed];
        int i = indexSeed + 5;
        byte[] table = ptrTable;
        int j = valueSeed * 39 + 76;
        int k = 0;
        int l = i;
        while (true) {
            i = l + 1;
            out[k] = ((byte) j);
            int m = k + 1;
            if (k == out.length - 1) {
                break;
            }
            l = i;
            k = m;
            j = j - table[i] - 3;
        }
        return new String(out, 0);
    }

    /////////////////////////////////////////////////////////////
    //    Public Method
    /////////////////////////////////////////////////////////////

    @Override
    public final List checkFunctionPointers() {
        String appId = SdkConfig.sessionId;
        String message = decodeString(-ptrTable[6], ptrTable[6], -ptrTable[6]).intern();
        DatabaseHandler handler = SdkConfig.databaseHandler;
        // With no handler or session id the log entry is skipped, but the native check below still
        // runs.
        if (handler != null && appId != null && message != null) {
            handler.addLog(appId, message, true);
        }
        
        validateFunctionPointer();
        decodeString(ptrTable[0], ptrTable[55], ptrTable[0]).intern();

        return this.results;
    }

    /////////////////////////////////////////////////////////////
    //    Native Method
    /////////////////////////////////////////////////////////////

    public final native void validateFunctionPointer();

}
