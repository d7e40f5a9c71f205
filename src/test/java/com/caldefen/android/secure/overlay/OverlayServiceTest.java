package com.caldefen.android.secure.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.WindowManager;

import com.caldefen.android.vguard.VGuardFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    private static final int HIDE = WindowManager.LayoutParams.SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS;

    private int hideFlag(Activity activity) {
        return activity.getWindow().getAttributes().privateFlags & HIDE;
    }

    @Test
    public void grantedPermissionHidesOtherOverlaysWhileRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS);
        new VGuardFactory.Builder().setOverlayDetectionEnabled(true, activity);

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
}
