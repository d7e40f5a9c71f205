/*
 * Drives PermissionRequest.getPermission through its three outcomes, with a callback that records
 * into the responses and errors lists. When every permission is already granted, the callback gets
 * one granted response right away and no activity is started. When some are missing, an intent for
 * VGuardPermissionActivity is started, that activity asks only for the missing ones, and its
 * result is passed to the callback before it finishes. A null context, a null permission array, or
 * an unresolvable activity each produce one error and no response.
 */
package com.caldefen.android.support.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a fresh instance, so these lists hold only the callbacks of the current test.
     */
    private final List<PermissionResponse> responses = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final PermissionResultCallback callback = new PermissionResultCallback() {
        @Override
        public void onResult(PermissionResponse response) {
            responses.add(response);
        }

        @Override
        public void onError(String message) {
            errors.add(message);
        }
    };

    @Test
    public void allGrantedAnswersAtOnce() {
        shadowOf(app).grantPermissions(CAMERA, AUDIO);

        // Synchronous case: the response is already recorded when the call returns, and no
        // activity is launched.
        PermissionRequest.getInstance().getPermission(app, new String[]{CAMERA, AUDIO}, callback);

        assertEquals(1, responses.size());
        assertTrue(responses.get(0).isGranted());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAreAskedByThePermissionActivity() {
        shadowOf(app).grantPermissions(AUDIO);

        PermissionRequest.getInstance().getPermission(app, new String[]{CAMERA, AUDIO}, callback);
        // The intent that getPermission started; building the activity from it carries the request
        // into VGuardPermissionActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        VGuardPermissionActivity activity = Robolectric.buildActivity(VGuardPermissionActivity.class, started).create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // AUDIO was granted above, so only CAMERA is requested.
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs pending main-looper work, so the result has been delivered and the finish requested
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, responses.size());
        assertArrayEquals(new String[]{CAMERA}, responses.get(0).getPermission());
        // The response carries only the requested subset and its results, not the full array the
        // caller passed.
        assertArrayEquals(new int[]{PackageManager.PERMISSION_DENIED}, responses.get(0).getGrantResult());
        assertFalse(responses.get(0).isGranted());
    }

    @Test
    public void badArgumentsOrNoPermissionActivityGiveAnError() {
        PermissionRequest.getInstance().getPermission(null, new String[]{CAMERA}, callback);
        PermissionRequest.getInstance().getPermission(app, null, callback);
        // With the activity removed from the package manager, the third request cannot be resolved
        // and must report an error instead of starting anything.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, VGuardPermissionActivity.class));
        PermissionRequest.getInstance().getPermission(app, new String[]{CAMERA}, callback);

        // One error for each of the three calls, and no response at all.
        assertEquals(3, errors.size());
        assertTrue(responses.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
