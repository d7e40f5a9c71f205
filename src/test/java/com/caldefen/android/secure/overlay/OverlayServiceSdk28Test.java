package com.caldefen.android.secure.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.caldefen.android.vguard.VGuardFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class OverlayServiceSdk28Test {

    @Test
    public void overlaysAreAddedAndRemovedWithTheLayoutListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new VGuardFactory.Builder().setOverlayDetectionEnabled(true, activity);

        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();

        ServiceController<OverlayService> controller = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        OverlayService service = controller.get();
        assertEquals(shown + 2, windows.getViews().size());
        assertSame(activity, OverlayService.getActivity(service));
        controller.destroy();

        assertEquals(shown, windows.getViews().size());
        // the layout listener was registered, so teardown removed it and let the activity go
        assertNull(OverlayService.getActivity(service));
    }
}
