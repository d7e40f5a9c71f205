/*
 * Encrypts and decrypts byte arrays with AES-GCM under a caller-supplied key, and turns every
 * failure into a VGException. encrypt picks a fresh IV each time; decrypt reads the IV back from
 * the first 12 bytes. GCM checks the 128-bit tag, so altered data or a wrong key fails instead of
 * returning garbage.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.VGException;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a random 12-byte IV written before the ciphertext.
 */
public final class CryptoUtil {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Twelve bytes is the IV length GCM handles without extra derivation. Encrypting 5 bytes gives
     * 12 + 5 + 16 = 33 bytes.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtil() {
    }

    public static byte[] encrypt(final byte[] plain, final byte[] key) throws VGException {
        try {
            final byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes long; any other length raises
            // InvalidKeyException, which is wrapped below.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            final byte[] sealed = cipher.doFinal(plain);
            final byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new VGException(e);
        }
    }

    public static byte[] decrypt(final byte[] data, final byte[] key) throws VGException {
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input shorter than 12 bytes makes GCMParameterSpec throw IllegalArgumentException,
            // which the RuntimeException catch wraps. A tag mismatch surfaces as
            // AEADBadTagException.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new VGException(e);
        }
    }
}
