/*
 * Checks that starting OverlayService changes the activity handed to VGuardFactory.Builder, and
 * that destroying the service undoes the change. With the HIDE_OVERLAY_WINDOWS permission granted,
 * the service sets the hide-overlays private flag on the activity's window and clears it on
 * destroy. Without the permission the window is never touched. When SDK_INT is forced to R, the
 * service instead adds two views through the WindowManager, and destroying it removes them and
 * releases the activity.
 */
package com.caldefen.android.secure.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.caldefen.android.vguard.VGuardFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    /**
     * The private window flag the service toggles; every assertion compares against this constant
     * or 0.
     */
    private static final int HIDE = WindowManager.LayoutParams.SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS;

    /**
     * Masks privateFlags down to the one bit, so the result is either HIDE or 0 whatever other
     * private flags the window carries.
     */
    private int hideFlag(Activity activity) {
        return activity.getWindow().getAttributes().privateFlags & HIDE;
    }

    @Test
    public void grantedPermissionHidesOtherOverlaysWhileRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is only expected when this permission is granted; the second test leaves it out
        // and sees 0.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS);
        // Registers the activity with overlay detection; the service later finds this activity
        // through it, as getActivity shows in the third test.
        new VGuardFactory.Builder().setOverlayDetectionEnabled(true, activity);

        // startCommand must follow create, because the flag is expected to be set once the start
        // command has run.
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        assertEquals(HIDE, hideFlag(activity));
        service.destroy();
        assertEquals(0, hideFlag(activity));
    }

    @Test
    public void withoutThePermissionTheWindowIsLeftAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new VGuardFactory.Builder().setOverlayDetectionEnabled(true, activity);

        Robolectric.buildService(OverlayService.class).create().startCommand(0, 1).destroy();

        assertEquals(0, hideFlag(activity));
    }

    @Test
    public void belowSOverlaysAreAddedAndRemovedWithTheLayoutListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new VGuardFactory.Builder().setOverlayDetectionEnabled(true, activity);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by the whole sandbox, so the original value is saved
        // first and restored in the finally block even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            ServiceController<OverlayService> controller = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
            OverlayService service = controller.get();
            // The service adds exactly two windows beyond those already shown, e.g. 1 before gives
            // 3 while running.
            assertEquals(shown + 2, windows.getViews().size());
            assertSame(activity, OverlayService.getActivity(service));
            controller.destroy();

            assertEquals(shown, windows.getViews().size());
            // the layout listener was registered, so teardown removed it and let the activity go
            assertNull(OverlayService.getActivity(service));
        } finally {
            // Restores the real level so later tests take the normal path.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
