/*
 * Three small checks. EnvironmentCompat.getStorageState reports the platform's state for the path
 * it is given, BasicThreatInfo survives writing to and reading from a Parcel with all four fields,
 * and VKeySecureKeypad.setEnableKeyboard sets SdkConfig.keyboardEnabled.
 */
package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Parcel;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.secure.keyboard.VKeySecureKeypad;
import com.caldefen.android.support.os.EnvironmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SmallApisTest {

    @Test
    public void storageStateIsThePlatformsForThePath() {
        File card = new File("/mnt/card");
        // The shadow sets the state for this file only, so a matching result shows the path itself
        // is looked up.
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED_READ_ONLY);

        assertEquals(Environment.MEDIA_MOUNTED_READ_ONLY, EnvironmentCompat.getStorageState(card));
    }

    @Test
    public void threatInfoCrossesAParcel() {
        Parcel parcel = Parcel.obtain();
        new BasicThreatInfo("class", "name", "info", "pkg").writeToParcel(parcel, 0);
        // Reading must start where writing began; without the rewind, createFromParcel would read
        // past the data.
        parcel.setDataPosition(0);

        // A distinct string for each field catches a read order that differs from the write order.
        BasicThreatInfo copy = (BasicThreatInfo) BasicThreatInfo.CREATOR.createFromParcel(parcel);
        assertEquals("class", copy.getThreatClass());
        assertEquals("name", copy.getThreatName());
        assertEquals("info", copy.getThreatInfo());
        assertEquals("pkg", copy.getThreatPackage());
        parcel.recycle();
    }

    @Test
    public void keypadSwitchSetsTheKeyboardSetting() {
        VKeySecureKeypad.setEnableKeyboard(true);
        assertTrue(SdkConfig.keyboardEnabled);
        // Checking both directions rules out a setter that ignores its argument.
        VKeySecureKeypad.setEnableKeyboard(false);
        assertFalse(SdkConfig.keyboardEnabled);
    }
}
