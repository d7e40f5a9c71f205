/*
 * Stores string values encrypted under SdkConfig.encryptionKey and Base64-encoded in a private
 * SharedPreferences file. It also keeps an integrity entry holding the encrypted hex hashCode of
 * all other entries. Each put, remove or clear rewrites that entry after the change, removing it
 * first so the hash covers only the other entries. The constructor reads and compares the entry at
 * startup. getInstance hands out one shared instance, and every accessor is synchronized on it.
 */
package com.caldefen.android.internal.vguard.secure.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.caldefen.android.CryptoUtil;
import com.caldefen.android.SdkConfig;
import com.caldefen.android.vguard.VGException;

public class SecurePreferences {

    /**
     * Supplies both the step values for decodeString and the seeds it is called with.
     */
    private static final byte[] lookupTable = new byte[]{102, -11, -31, 38, 4, -21, 8, 0, -17, 80, -80, 1, -13, 3, 9, -22, 14, -8, -21, -1, -21, 0, 10, 18, -37, 10, -4, -2, -16, 10, -12, 8, -5, -17, -1, -3, -6, -6};

    /**
     * Created on the first getInstance call; Context arguments passed on later calls are ignored.
     */
    private static SecurePreferences instance = null;

    private static final String prefsName = new String(new char[]{'s', 'e', 'c', 'r', 'e', 't'});
    /**
     * Stored in the same file as caller entries, so a caller that puts this key overwrites the
     * integrity hash.
     */
    private static final String integrityKey = new String(new char[]{'a', 's', 'k', '3', 'k', '2', 'c', 'n', 'm', 'a', '1', 'k', 'k', 'd', 'f', 'k', 'e', 'o', 't', 'p', 'h', 'l', 'q', 'n', '6', '3'});

    private final SharedPreferences prefs;

    /////////////////////////////////////////////////////////////
    //    Constructor
    /////////////////////////////////////////////////////////////

    public SecurePreferences(Context context) throws PreferenceException {
        // The file name is the hex hashCode of prefsName, which is the same on every run, so data
        // persists across launches.
        this.prefs = context.getSharedPreferences(Integer.toHexString(prefsName.hashCode()), Context.MODE_PRIVATE);

        String storedHash;

        try {
            // Without an encryption key, get throws VGException; the catch below treats that as if
            // there were no stored hash.
            storedHash = get(integrityKey);
        } catch (VGException e) {
            decodeString(-lookupTable[12], lookupTable[6] - 1, -lookupTable[36]).intern();
            Log.getStackTraceString(e);
            storedHash = null;
        }

        if (storedHash != null) {
            // The entry is removed before hashing so that getAll covers only caller data, the same
            // way updateIntegrityHash computed it. The entry stays removed until the next put,
            // remove or clear writes it again.
            prefs.edit().remove(integrityKey).commit();
            if (!storedHash.equals(Integer.toHexString(prefs.getAll().hashCode()))) {
                decodeString(-lookupTable[12], lookupTable[6] - 1, -lookupTable[36]).intern();
                decodeString(lookupTable[19], lookupTable[7], -lookupTable[32]).intern();
            }
        }
    }
    
    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // Builds lengthSeed*2+5 bytes, so lengthSeed 1 gives 7. The first byte is 104 -
        // valueSeed*3. Each later byte is the previous value minus the next table entry minus 3,
        // reading from index indexSeed+5 onward.
        byte[] out = new byte[lengthSeed * 2 + 5];
        int i = 104 - valueSeed * 3;
        byte[] table = lookupTable;
        int j = indexSeed + 4;
        int k = 0;
        while (true) {
            out[k] = ((byte) i);
            k += 1;
            int l = j + 1;
            if (k == out.length) {
                break;
            }
            j = l;
            i = i - table[l] - 3;
        }
        return new String(out, 0);
    }

    /////////////////////////////////////////////////////////////
    //    Private Method
    /////////////////////////////////////////////////////////////

    private static String encrypt(String plain) throws PreferenceException, VGException {
        // Throwing before any edit means a missing key leaves the file untouched.
        if (SdkConfig.encryptionKey == null) {
            throw new VGException(decodeString(29, lookupTable[23], lookupTable[7]).intern());
        }
        // getBytes uses the platform default charset, and get decodes with new String using the
        // same default, so the round trip depends on both matching.
        byte[] ciphertext = CryptoUtil.encrypt(plain.getBytes(), SdkConfig.encryptionKey);
        return Base64.encodeToString(ciphertext, Base64.NO_WRAP);
    }

    private void updateIntegrityHash() throws VGException {
        // The removal is committed before getAll runs, so the new hash never includes the old hash
        // entry.
        this.prefs.edit().remove(integrityKey).commit();
        prefs.edit().putString(integrityKey, encrypt(Integer.toHexString(this.prefs.getAll().hashCode()))).commit();
    }

    /////////////////////////////////////////////////////////////
    //    Public Method
    /////////////////////////////////////////////////////////////

    public static synchronized SecurePreferences getInstance(Context context) {
        // The method is static synchronized, so concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new SecurePreferences(context);
        }
        return instance;
    }

    public synchronized void clear() throws VGException {
        // Clearing also wipes the integrity entry, and then a hash of the empty map is written
        // back.
        this.prefs.edit().clear().commit();
        updateIntegrityHash();
    }

    public synchronized boolean containsKey(String key) {
        return this.prefs.contains(key);
    }

    public synchronized String get(String key) throws PreferenceException, VGException {
        // An absent key returns null even with no key configured. A present key without an
        // encryption key throws VGException.
        if (this.prefs.contains(key)) {
            String str = this.prefs.getString(key, "");

            byte[] data = Base64.decode(str, Base64.NO_WRAP);
            byte[] encryptionKey = SdkConfig.encryptionKey;
            if (encryptionKey == null) {
                throw new VGException(decodeString(29, lookupTable[23], lookupTable[7]).intern());
            }
            byte[] plaintext = CryptoUtil.decrypt(data, encryptionKey);
            return new String(plaintext);
        }

        return null;
    }

    public synchronized void put(String key, String value) throws VGException {
        // A null value acts as a removal, and the integrity hash is still refreshed.
        if (value == null) {
            this.prefs.edit().remove(key).commit();
        } else {
            String enc = encrypt(value);
            this.prefs.edit().putString(key, enc).commit();
        }
        updateIntegrityHash();
    }

    public synchronized void remove(String key) throws VGException {
        this.prefs.edit().remove(key).commit();
        updateIntegrityHash();
    }
    
    public static final class PreferenceException extends RuntimeException {

        private static final long serialVersionUID = 1L;
    }
    
}
