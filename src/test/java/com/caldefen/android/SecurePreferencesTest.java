/*
 * Robolectric tests for SecurePreferences. A value written through getInstance reads back through
 * a separately built instance, and the raw preference files hold the key name but not the plain
 * value. With SdkConfig.encryptionKey set to null, put and get throw while containsKey still
 * answers.
 */
package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.vguard.VGException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins every file under shared_prefs so that the checks cover all stores. listFiles gives
     * null if that directory does not exist, so call this only after a write.
     */
    private String storedText() throws Exception {
        StringBuilder all = new StringBuilder();
        for (File file : new File(app.getApplicationInfo().dataDir, "shared_prefs").listFiles()) {
            all.append(new String(Files.readAllBytes(file.toPath())));
        }
        return all.toString();
    }

    @Test
    public void valuesRoundTripEncrypted() throws Exception {
        VGuardProvider.provide(app);
        SecurePreferences.getInstance(app).put("token", "plain-value");

        // A separate instance does the read, so the value does not come back through the object
        // that wrote it.
        SecurePreferences reopened = new SecurePreferences(app);
        assertEquals("plain-value", reopened.get("token"));
        assertTrue(storedText().contains("token"));
        // Key names stay readable in storage while the value does not.
        assertFalse(storedText().contains("plain-value"));
        reopened.remove("token");
        assertFalse(reopened.containsKey("token"));
        assertNull(reopened.get("token"));
    }

    @Test
    public void withoutAKeyNothingIsReadOrWritten() throws Exception {
        VGuardProvider.provide(app);
        SecurePreferences prefs = new SecurePreferences(app);
        prefs.put("token", "plain-value");
        // Dropping the key after a successful write shows that containsKey does not need it, while
        // put and get throw VGException.
        SdkConfig.encryptionKey = null;

        assertThrows(VGException.class, () -> prefs.put("other", "value"));
        assertThrows(VGException.class, () -> prefs.get("token"));
        assertTrue(prefs.containsKey("token"));
    }
}
