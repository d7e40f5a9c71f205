/*
 * Checks how MainActivity, as a guarded screen, works with the shared VGuardEngine. After setup
 * its mVGuard is the instance from VGuardProvider.provide() and holds a resumed hook, and pausing
 * the activity clears that hook. A shutdown requested through VGDialogActivity moves the guarded
 * task to the back and finishes the activity. A broadcast with an unrelated action leaves the
 * activity as it is.
 */
package com.caldefen.android.vguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.caldefen.android.VGuardEngine;
import com.caldefen.android.VGuardProvider;
import com.ps.psrider.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VGuardActivityTest {

    @Test
    public void startResumesTheGuardedScreenWithTheSdkCore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.mVGuard);
        // Same object as the provider returns, so the activity and the SDK share a single engine.
        assertSame(VGuardProvider.provide(), activity.mVGuard);
        // Resuming the activity registers a hook in the engine.
        assertNotNull(((VGuardEngine) activity.mVGuard).getResumedHook());
    }

    @Test
    public void pauseReachesTheCore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().get();

        // After pause the hook is cleared, so the engine no longer holds a resumed screen.
        assertNull(((VGuardEngine) activity.mVGuard).getResumedHook());
    }

    @Test
    public void dialogShutDownSendsTheGuardedScreenToTheBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VGDialogActivity dialog = Robolectric.buildActivity(VGDialogActivity.class).create().get();

        // Static request; its effect on the guarded activity arrives only after the main looper
        // runs.
        VGDialogActivity.requestShutDown(dialog);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherIntentsLeaveTheGuardedScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The receiver is bound to this activity; an action it does not handle must neither move
        // the task nor finish the activity.
        new VGuardBroadcastReceiver(activity).onReceive(activity, new Intent("other"));

        assertFalse(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
